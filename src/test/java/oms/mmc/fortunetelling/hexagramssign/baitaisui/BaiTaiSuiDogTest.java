/*
 * Exercises the Tai Sui altar and home screens against the SQLite user table and shared
 * preferences. Each test adds a user row through SQLiteDataHelper and marks it as current in
 * "userData". It then opens DianDengMain or MainActivity and checks what a click changed: a pay
 * dialog, lit lamps after a saved order, per-user keys in "user_times", merit in the user row, or
 * the lunar text of a leap-month birthday.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import oms.mmc.Taps;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.pay.PayUserInfoBase;
import oms.chicken.util.SQLiteDataHelper;

@RunWith(RobolectricTestRunner.class)
public class BaiTaiSuiDogTest {
    /**
     * Robolectric gives every test a fresh application, so rows and preferences written in one
     * test are not seen by the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a row with only contentValues in the bundle, then reads every row back and takes the
     * last one as the new user. It stores that user's id under "user_use_id" with commit, so the
     * value is written before any activity opens.
     */
    private SQLiteDataHelper.UserInfo addUser(String name) {
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        ContentValues cv = new ContentValues();
        cv.put("userName", name);
        cv.put("address", "北京");
        cv.put("birthdate", 644731200000L);
        Bundle b = new Bundle();
        b.putParcelable("contentValues", cv);
        helper.getTable(new SQLiteDataHelper.UserInfo()).update(b);
        ArrayList<SQLiteDataHelper.UserInfo> rows = helper.getTable(new SQLiteDataHelper.UserInfo()).query(new Bundle());
        helper.close();
        SQLiteDataHelper.UserInfo user = rows.get(rows.size() - 1);
        context.getSharedPreferences("userData", 0).edit().putInt("user_use_id", user.id).commit();
        return user;
    }

    /**
     * The user goes in as the "user_Info" extra, and idling the main looper after setup runs work
     * posted during creation before the test inspects the views.
     */
    private DianDengMain openAltar(SQLiteDataHelper.UserInfo user) {
        Intent intent = new Intent(context, DianDengMain.class).putExtra("user_Info", user);
        DianDengMain altar = Robolectric.buildActivity(DianDengMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return altar;
    }

    /**
     * Returns the last child of frl_deng. The first test expects it to open a pay dialog without
     * an order and to have no click listener once an order is saved.
     */
    private static View lastLamp(Activity altar) {
        ViewGroup lamps = altar.findViewById(R.id.frl_deng);
        return lamps.getChildAt(lamps.getChildCount() - 1);
    }

    @Test
    public void unpaidLampAsksToPayAndASavedOrderLightsItOnTheNextStart() {
        SQLiteDataHelper.UserInfo user = addUser("张三");
        DianDengMain altar = openAltar(user);
        lastLamp(altar).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_quding));

        // The order key and user name match the user added above, so the second altar opened next
        // sees the order and lights its first lamp.
        PayUserInfoBase.saveOrderMap("mlltaibaisuidengyongjiu_18", context, 0, "张三");
        DianDengMain again = openAltar(user);
        ViewGroup lamps = again.findViewById(R.id.frl_deng);
        assertEquals(View.VISIBLE, lamps.getChildAt(0).findViewById(R.id.view_lights_fire).getVisibility());
        assertFalse(lastLamp(again).hasOnClickListeners());
    }

    @Test
    public void brazierBurnMarksTheDayForThatUser() {
        DianDengMain altar = openAltar(addUser("张三"));
        altar.findViewById(R.id.btn_present_tribute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        altar.findViewById(R.id.frl_container).performClick();
        // Thirty seconds of looper time lets delayed steps after the container click finish before
        // the preferences are read; both keys start with the user name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertTrue(context.getSharedPreferences("user_times", 0).getBoolean("张三_baitaisui", false));
        assertEquals(1, context.getSharedPreferences("user_times", 0).getInt("张三_bai_day", 0));
    }

    @Test
    public void firstTributeAfterTheTurnOfTheYearAddsMeritAndStoresToday() {
        SQLiteDataHelper.UserInfo user = addUser("张三");
        // A late day of last year, after today's day of the year (only 31 December of a leap year is 366 itself).
        long lastYearsDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) < 366 ? 366 : 365;
        // The value is a day-of-year number stored as a long, the same form the final assertion
        // compares with today.
        context.getSharedPreferences("user_times", 0).edit().putLong("张三_last_baitaisui", lastYearsDay).commit();
        DianDengMain altar = openAltar(user);
        View tribute = altar.findViewById(R.id.btn_present_tribute);
        int[] at = new int[2];
        tribute.getLocationInWindow(at);
        // The point is the tribute button's centre in window coordinates, since the decor view
        // that receives the tap spans the whole window.
        Taps.tap(altar.getWindow().getDecorView(), at[0] + tribute.getWidth() / 2f, at[1] + tribute.getHeight() / 2f);

        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        assertEquals(1, helper.getTable(new SQLiteDataHelper.UserInfo()).query(new Bundle()).get(0).userGongDe);
        helper.close();
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
                context.getSharedPreferences("user_times", 0).getLong("张三_last_baitaisui", -1));
    }

    @Test
    public void bottomLinkOpensThePayDialogWhileTheAlmanacIsNotOwned() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView link = home.findViewById(R.id.botton_spannablestring);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);

        // Without the almanac the home stays open with a dialog, whereas TaiSuiHomePackageTest
        // expects this same home to finish on the tap once the package is owned.
        assertFalse(home.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lunarBirthdayInALeapMonthShowsAsTheLeapMonth() {
        SQLiteDataHelper.UserInfo user = addUser("李四");
        ContentValues cv = new ContentValues();
        cv.put("dateType", 1);
        // 1 June 2020 is the tenth day of the leap fourth month.
        cv.put("birthdate", new GregorianCalendar(2020, Calendar.JUNE, 1, 12, 0).getTimeInMillis());
        Bundle b = new Bundle();
        // The whereClause and whereArgs limit this update to the added user's row, unlike the
        // write in addUser, which passes neither.
        b.putString("whereClause", "_id=?");
        b.putStringArray("whereArgs", new String[]{String.valueOf(user.id)});
        b.putParcelable("contentValues", cv);
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        helper.getTable(new SQLiteDataHelper.UserInfo()).update(b);
        helper.close();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tap goes to the username view's parent, and the opened intent is read from the
        // application's shadow rather than the home's.
        Taps.tap((View) home.findViewById(R.id.tv_username).getParent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
        String birthdate = ((TextView) info.findViewById(R.id.tv_user_birthdate)).getText().toString();
        assertTrue(birthdate, birthdate.contains("闰四月初十"));
    }
}
