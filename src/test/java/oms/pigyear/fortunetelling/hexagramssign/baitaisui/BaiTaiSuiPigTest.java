/*
 * Integration tests for DianDengMain and MainActivity of the pigyear baitaisui module, using
 * Robolectric with its SQLite user table and SharedPreferences. addUser inserts a user and makes
 * it the current one, and openAltar starts the altar for a user and drains the main looper. The
 * tests then click lamps, tap the home menu and read visibilities. Paid state comes from
 * PaymentBase.submitOrder, so the first test opens a second altar to see an order saved between
 * starts.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import oms.mmc.Taps;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.payment.PaymentBase;
import oms.pigyear.util.SQLiteDataHelper;
import oms.pigyear.util.SQLiteDataHelper.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class BaiTaiSuiPigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * upsert without a whereClause inserts the row. The last row from queryRows is taken as the
     * new one, and its id is stored under user_use_id in the userData preferences (mode 0,
     * private).
     */
    private UserInfo addUser(String name) {
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        SQLiteDataHelper.TableDao<UserInfo> table = helper.forRow(new UserInfo());
        ContentValues cv = new ContentValues();
        cv.put("userName", name);
        cv.put("address", "北京");
        cv.put("birthdate", 644731200000L);
        Bundle b = new Bundle();
        b.putParcelable("contentValues", cv);
        table.upsert(b);
        ArrayList<UserInfo> rows = table.queryRows(new Bundle());
        helper.close();
        UserInfo user = rows.get(rows.size() - 1);
        // commit writes synchronously, so the activity started next reads this id.
        context.getSharedPreferences("userData", 0).edit().putInt("user_use_id", user.id).commit();
        return user;
    }

    private DianDengMain openAltar(UserInfo user) {
        Intent intent = new Intent(context, DianDengMain.class).putExtra("user_Info", user);
        // setup runs create, start and resume. The idle then runs whatever those steps posted.
        DianDengMain altar = Robolectric.buildActivity(DianDengMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return altar;
    }

    private static View lastLamp(Activity altar) {
        ViewGroup lamps = altar.findViewById(R.id.frl_deng);
        // The last child of the frl_deng container is the lamp these tests click.
        return lamps.getChildAt(lamps.getChildCount() - 1);
    }

    @Test
    public void unpaidLampAsksToPayAndASavedOrderLightsItOnTheNextStart() {
        UserInfo user = addUser("张三");
        DianDengMain altar = openAltar(user);
        lastLamp(altar).performClick();
        // An unpaid lamp opens a dialog holding the dialog_pay_quding button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_quding));

        // Records an order for product mlltaibaisuidengyongjiu_2019 under the user's name. The
        // running altar is not rechecked; a new one is started instead.
        PaymentBase.submitOrder("mlltaibaisuidengyongjiu_2019", context, 0, "张三");
        DianDengMain again = openAltar(user);
        ViewGroup lamps = again.findViewById(R.id.frl_deng);
        assertEquals(View.VISIBLE, lamps.getChildAt(0).findViewById(R.id.pig_view_lights_fire).getVisibility());
        // After payment the first lamp's fire view is visible, and the last lamp has no click
        // handler left.
        assertFalse(lastLamp(again).hasOnClickListeners());
    }

    @Test
    public void homeMenuSwitchesToAnotherUserAndHidesOnTouch() {
        addUser("李四");
        addUser("张三");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Taps.tap(home.findViewById(R.id.btn_more));

        ViewGroup menu = home.findViewById(R.id.taisui_more_item);
        // With two users saved, the menu holds three children.
        assertEquals(3, menu.getChildCount());
        View wrapper = (View) menu.getParent();
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        // a finger on the window where the menu shows 李四
        View row = menu.getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The tap goes to the decor view at the row's centre in window coordinates (location plus
        // half the size), so it passes through normal touch dispatch. Row 0 shows 李四, the first
        // user added.
        Taps.tap(home.getWindow().getDecorView(), at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f);
        assertEquals("李四", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        // Choosing a user also starts DianDengMain.
        assertEquals(DianDengMain.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ((View) wrapper.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // An ACTION_DOWN at (5, 5) on the wrapper's parent hides the menu, and the user name shows
        // again.
        assertEquals(View.INVISIBLE, wrapper.getVisibility());
        assertTrue(home.findViewById(R.id.tv_username).isShown());
    }
}
