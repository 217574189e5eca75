/*
 * Integration tests for the year_2020 baitaisui module: the altar DianDengMain, the home screen
 * MainActivity and UserInfoActivity, on Robolectric with the SQLite user table and
 * SharedPreferences. addUser saves a user through RowTable.save and marks it current, and
 * openAltar starts the altar for a user and drains the main looper. The tests cover these flows: a
 * paid lamp order seen on the next start, a burn stored in preferences, the home menu and pay
 * link, and a lunar birthday in a leap month.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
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
import java.util.Calendar;
import java.util.GregorianCalendar;

import oms.mmc.Taps;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.pay.BaiTaiSuiPayBase;
import oms.year_2020.util.SQLiteDataHelper;
import oms.year_2020.util.SQLiteDataHelper.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class BaiTaiSui2020Test {
    private final Context context = RuntimeEnvironment.getApplication();

    private UserInfo addUser(String name) {
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        // save without a whereClause inserts. The last row from queryRows is taken as the new
        // user.
        SQLiteDataHelper.RowTable<UserInfo> table = helper.getTable(new UserInfo());
        ContentValues cv = new ContentValues();
        cv.put("userName", name);
        cv.put("address", "北京");
        cv.put("birthdate", 644731200000L);
        Bundle b = new Bundle();
        b.putParcelable("contentValues", cv);
        table.save(b);
        ArrayList<UserInfo> rows = table.queryRows(new Bundle());
        helper.close();
        UserInfo user = rows.get(rows.size() - 1);
        // The id goes into the userData preferences as the current user. commit is synchronous, so
        // the activities started next read it.
        context.getSharedPreferences("userData", 0).edit().putInt("user_use_id", user.id).commit();
        return user;
    }

    private DianDengMain openAltar(UserInfo user) {
        Intent intent = new Intent(context, DianDengMain.class).putExtra("user_Info", user);
        DianDengMain altar = Robolectric.buildActivity(DianDengMain.class, intent).setup().get();
        // Runs what create, start and resume posted before the test looks at views.
        shadowOf(Looper.getMainLooper()).idle();
        return altar;
    }

    private static View lastLamp(Activity altar) {
        ViewGroup lamps = altar.findViewById(R.id.frl_deng);
        return lamps.getChildAt(lamps.getChildCount() - 1);
    }

    @Test
    public void unpaidLampAsksToPayAndASavedOrderLightsItOnTheNextStart() {
        UserInfo user = addUser("张三");
        DianDengMain altar = openAltar(user);
        lastLamp(altar).performClick();
        // An unpaid lamp opens the dialog with the dialog_pay_quding button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_quding));

        // Saves an order for mlltaibaisuidengyongjiu_2020 under the user's name. A second altar is
        // started to read it.
        BaiTaiSuiPayBase.submitOrder("mlltaibaisuidengyongjiu_2020", context, 0, "张三");
        DianDengMain again = openAltar(user);
        ViewGroup lamps = again.findViewById(R.id.frl_deng);
        assertEquals(View.VISIBLE, lamps.getChildAt(0).findViewById(R.id.pig_view_lights_fire).getVisibility());
        // After payment the first lamp burns, and the last lamp no longer takes clicks.
        assertFalse(lastLamp(again).hasOnClickListeners());
    }

    @Test
    public void burnRecordedByTheAltarIsReadBackByItsBase() {
        UserInfo user = addUser("张三");
        // Today's day of year, 1 to 366. It is stored as a long under the name-prefixed key next
        // to the flag.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        context.getSharedPreferences("user_times", 0).edit()
                .putBoolean("张三_baitaisui", true).putLong("张三_last_baitaisui", today).commit();
        DianDengMain altar = openAltar(user);
        // updateView is called again so the view state is rebuilt after the preferences were read.
        altar.updateView();

        // With a burn recorded for today, no dialog has been shown.
        assertNull(ShadowDialog.getLatestDialog());
        // The tribute button is gone once today's burn is recorded.
        assertEquals(View.GONE, altar.findViewById(R.id.btn_present_tribute).getVisibility());
    }

    @Test
    public void homeMenuHidesOnTouchAndTheLinkOpensThePayDialog() {
        addUser("张三");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_more).performClick();
        // The click's posted work runs before the menu wrapper is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View wrapper = (View) home.findViewById(R.id.taisui_more_item).getParent();
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        ((View) wrapper.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A touch at (5, 5) on the wrapper's parent hides the menu.
        assertEquals(View.INVISIBLE, wrapper.getVisibility());

        TextView link = home.findViewById(R.id.botton_spannablestring);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertFalse(home.isFinishing());
        // The link opens a pay dialog and leaves the home activity running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lunarBirthdayInALeapMonthShowsAsTheLeapMonth() {
        UserInfo user = addUser("李四");
        ContentValues cv = new ContentValues();
        // dateType 1 marks the stored birthdate as lunar.
        cv.put("dateType", 1);
        // 1 June 2020 is the tenth day of the leap fourth month.
        cv.put("birthdate", new GregorianCalendar(2020, Calendar.JUNE, 1, 12, 0).getTimeInMillis());
        Bundle b = new Bundle();
        b.putString("whereClause", "_id=?");
        // The whereClause makes this save update the existing row instead of adding one.
        b.putStringArray("whereArgs", new String[]{String.valueOf(user.id)});
        b.putParcelable("contentValues", cv);
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        helper.getTable(new UserInfo()).save(b);
        helper.close();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Taps.tap((View) home.findViewById(R.id.tv_username).getParent());
        // Tapping the name's parent starts UserInfoActivity. The captured Intent is then used to
        // build that activity with the same extras.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
        String birthdate = ((TextView) info.findViewById(R.id.tv_user_birthdate)).getText().toString();
        // The birthdate text is passed as the failure message so that a mismatch shows what was
        // displayed.
        assertTrue(birthdate, birthdate.contains("闰四月初十"));
    }
}
