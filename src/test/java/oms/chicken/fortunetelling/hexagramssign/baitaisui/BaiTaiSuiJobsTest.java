/*
 * Drives the tai sui screens end to end under Robolectric, joining them as the program does: home
 * MainActivity, AddUserActivity, UserInfoActivity, the DianDengMain altar and the TributeSelect
 * picker. Users are written straight into SQLiteDataHelper's UserInfo table. The current user is
 * picked through the user_use_id preference in userData, set either by select or by the home
 * screen. Tests click views, feed activity results back by hand through the shadow, and idle the
 * main looper so posted work runs before preferences, database rows and views are checked.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.payment.PaymentBase;
import oms.chicken.util.SQLiteDataHelper;
import oms.chicken.util.SQLiteDataHelper.UserInfo;
import oms.mmc.Taps;
import oms.mmc.widget.WheelView;

/**
 * The chicken edition's jobs, run through its screens as the program joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiTaiSuiJobsTest {
    /**
     * The Robolectric application context, used for the database and every shared preference file
     * here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static long birth(int y, int m, int d) {
        // The month is m - 1 because Calendar months count from 0, and the hour is fixed at 12. So
        // birth(1990, 5, 7) is noon on 7 May 1990 in the default zone, with milliseconds left over
        // from the current time.
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, d, 12, 0, 0);
        return c.getTimeInMillis();
    }

    private UserInfo addUser(String name) {
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        // openTable with a blank UserInfo gives the accessor for that table; saveRow takes the
        // ContentValues inside a Bundle under contentValues.
        SQLiteDataHelper.TableAccessor<UserInfo> table = helper.openTable(new UserInfo());
        ContentValues cv = new ContentValues();
        cv.put("userName", name);
        cv.put("address", "北京");
        cv.put("birthdate", birth(1990, 5, 7));
        cv.put("dateType", 0);
        Bundle b = new Bundle();
        b.putParcelable("contentValues", cv);
        table.saveRow(b);
        // An empty Bundle queries all rows, and the new user is taken to be the last row returned.
        ArrayList<UserInfo> rows = table.queryRows(new Bundle());
        // The helper is closed after each use, so every helper call here opens its own.
        helper.close();
        return rows.get(rows.size() - 1);
    }

    private ArrayList<UserInfo> users() {
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        ArrayList<UserInfo> rows = helper.openTable(new UserInfo()).queryRows(new Bundle());
        helper.close();
        return rows;
    }

    private void select(UserInfo user) {
        // commit writes synchronously, so the id is stored before the next activity is built.
        context.getSharedPreferences("userData", 0).edit().putInt("user_use_id", user.id).commit();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DianDengMain openAltar(UserInfo user) {
        Intent intent = new Intent(context, DianDengMain.class).putExtra("user_Info", user);
        // setup runs create, start and resume; the idle afterwards lets the altar finish whatever
        // it posted while starting.
        DianDengMain altar = Robolectric.buildActivity(DianDengMain.class, intent).setup().get();
        idle();
        return altar;
    }

    private static View lastLamp(Activity altar) {
        ViewGroup lamps = altar.findViewById(R.id.frl_deng);
        // Returns the last child of frl_deng; in a fresh database that lamp is unpaid, as the pay
        // test shows.
        return lamps.getChildAt(lamps.getChildCount() - 1);
    }

    private static boolean hasLitLamp(Activity altar) {
        ViewGroup lamps = altar.findViewById(R.id.frl_deng);
        for (int i = 0; i < lamps.getChildCount(); i++) {
            // A lamp counts as lit when its view_lights_fire_chicken child is visible.
            if (lamps.getChildAt(i).findViewById(R.id.view_lights_fire_chicken).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeSelectsTheSoleUserAndOffersAddOnlyBelowTwentyUsers() {
        UserInfo first = addUser("张三");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();

        // With a single user, the home screen itself stores that user's id as user_use_id.
        assertEquals(first.id, context.getSharedPreferences("userData", 0).getInt("user_use_id", -1));
        assertEquals("张三", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        String level = home.getResources().getStringArray(R.array.taisui_gongde_level)[0];
        // A new user has 0 merit, shown with the first entry of taisui_gongde_level.
        assertEquals(home.getString(R.string.taisui_info_gongde, "0", level),
                ((TextView) home.findViewById(R.id.tv_gongde)).getText().toString());
        LinearLayout menu = home.findViewById(R.id.taisui_more_item);
        // One user gives two menu items, and item 1 opens AddUserActivity for a result.
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(1).performClick();
        assertEquals(AddUserActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // 19 more users bring the table to 20, and pause then resume makes the home screen show
        // them.
        for (int i = 0; i < 19; i++) {
            addUser("李四");
        }
        controller.pause().resume();
        // At 20 users the menu has 20 items, against 2 for one user, so there is no longer an add
        // item.
        assertEquals(20, menu.getChildCount());
        menu.getChildAt(0).performClick();
        // Item 0 is still the first user and opens DianDengMain with that UserInfo in the
        // user_Info extra.
        Intent altar = shadowOf(home).getNextStartedActivity();
        assertEquals(DianDengMain.class.getName(), altar.getComponent().getClassName());
        assertEquals(first.id, ((UserInfo) altar.getSerializableExtra("user_Info")).id);
    }

    @Test
    public void bottomLinkOpensTheAlmanacPayDialogWhileItIsNotOwned() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView link = home.findViewById(R.id.botton_spannablestring);
        // The bottom text holds clickable spans, and the first one is invoked directly with the
        // text view.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        spans[0].onClick(link);

        // The click sets from_fo_or_taisui in the default preferences and shows a dialog, while
        // the home screen stays open.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("from_fo_or_taisui", false));
        assertFalse(home.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addUserRefusesLettersAndEmptyNamesThenSavesAndReturnsTheUser() {
        AddUserActivity form = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        EditText name = form.findViewById(R.id.edt_user_name);
        View finish = form.findViewById(R.id.bnt_user_finish);

        // A Latin-letter name is answered with a dialog and an empty name with the
        // taisui_name_input_please toast; no row is saved for either.
        name.setText("Tom");
        finish.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        name.setText("");
        finish.performClick();
        assertEquals(form.getString(R.string.taisui_name_input_please), ShadowToast.getTextOfLatestToast());
        assertEquals(0, users().size());

        name.setText("张三");
        ((EditText) form.findViewById(R.id.edt_user_address)).setText("北京");
        form.findViewById(R.id.dpb_user_birthdate_chicken).performClick();
        // The birth-date picker is a popup window whose wheel indexes count from 0. Year 1990 -
        // 1901 = 89, month 4 is May, day 6 is the 7th and hour 12 is 12 o'clock.
        View date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) date.findViewById(R.id.oms_mmc_wheel_year)).setCurrentItem(1990 - 1901);
        ((WheelView) date.findViewById(R.id.oms_mmc_wheel_month)).setCurrentItem(4);
        ((WheelView) date.findViewById(R.id.oms_mmc_wheel_day)).setCurrentItem(6);
        ((WheelView) date.findViewById(R.id.oms_mmc_wheel_hour)).setCurrentItem(12);
        date.findViewById(R.id.oms_mmc_date_confirm).performClick();
        finish.performClick();

        // On success the form finishes with RESULT_OK and the row is saved. The same user goes
        // back in user_Info, and the date text lands in freeMain as 1990年5月7日 12时.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        UserInfo saved = users().get(0);
        assertEquals("张三", saved.userName);
        assertEquals("北京", saved.userAddress);
        assertEquals("张三", ((UserInfo) shadowOf(form).getResultIntent().getSerializableExtra("user_Info")).userName);
        assertEquals("1990年5月7日 12时", context.getSharedPreferences("freeMain", 0).getString("free_date_string", null));
    }

    @Test
    public void userInfoShowsTheUserAndItsTexts() {
        select(addUser("张三"));
        // UserInfoActivity shows the user whose id select stored.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(info.getString(R.string.taisui_label_name) + "：张三",
                ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());

        // The click handlers are called with null views. The merit one shows taisui_gongde in a
        // dialog; the lamp one opens DianDengIntroduce and finishes this page.
        info.onClickGongDe(null);
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.taisui_gongde), ((TextView) text.findViewById(R.id.fozhou)).getText().toString());

        info.onClickDianDeng(null);
        assertEquals(DianDengIntroduce.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void tributeAddsMeritOnceADayShowsTheShuWenAndTheBurnCountsTheDay() {
        UserInfo user = addUser("张三");
        select(user);
        DianDengMain altar = openAltar(user);

        // Presenting tribute shows a dialog whose text contains entry 6 of shengchendajiangju for
        // the 1990 birth, and adds 1 merit to the stored row.
        altar.findViewById(R.id.btn_present_tribute).performClick();
        TextView shuwen = ShadowDialog.getLatestDialog().findViewById(R.id.fozhou);
        String gengWu = altar.getResources().getStringArray(R.array.shengchendajiangju)[6];
        assertTrue(shuwen.getText().toString().contains(gengWu));
        assertEquals(1, users().get(0).userGongDe);
        // A second refresh on the same day leaves merit at 1.
        altar.refreshTaiSuiState();
        assertEquals(1, users().get(0).userGongDe);

        // Idling first lets the altar's posted work finish before frl_container is tapped.
        idle();
        altar.findViewById(R.id.frl_container).performClick();
        // Advancing the looper by 30 seconds lets the burn run its course. It records, under keys
        // built from the user name, that the user has worshipped and when that began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(context.getSharedPreferences("user_times", 0).getBoolean("张三_baitaisui", false));
        long begin = context.getSharedPreferences("user_times", 0).getLong("张三_bai_begin", 1);
        // begin is formatted as yy年MM月dd日 to build the expected taisui_bai_day text, with a day
        // count of 1 on the first day.
        String since = new SimpleDateFormat("yy年MM月dd日").format(begin);
        assertEquals(altar.getString(R.string.taisui_bai_day, since, "1"),
                ((TextView) altar.findViewById(R.id.taisui_bai_day_TV)).getText().toString());
        assertEquals(View.VISIBLE, ((View) altar.findViewById(R.id.taisui_bai_day)).getVisibility());
    }

    @Test
    public void unpaidLampGoesToPayAndAPaidAnswerLightsItForGood() {
        UserInfo user = addUser("张三");
        select(user);
        DianDengMain altar = openAltar(user);
        assertFalse(hasLitLamp(altar));

        // Tapping the unpaid lamp shows the pay dialog, and confirming starts the pay activity for
        // a result; nothing is purchased yet.
        lastLamp(altar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_quding).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(altar).getNextStartedActivityForResult();
        assertNotNull(pay);
        assertFalse(PaymentBase.hasPurchased(altar, "张三"));

        // The answer carries back the same com_velviria_pay_intent_params parcel with result code
        // 1001. After idling, the purchase is recorded and a lamp is lit.
        Parcelable params = pay.intent.getParcelableExtra("com_velviria_pay_intent_params");
        Intent answer = new Intent().putExtra("com_velviria_pay_intent_params", params);
        shadowOf(altar).receiveResult(pay.intent, 1001, answer);
        idle();
        assertTrue(PaymentBase.hasPurchased(altar, "张三"));
        assertTrue(hasLitLamp(altar));
        // the lit second lamp keeps its own place in the window, and a finger there asks for nothing
        View second = ((ViewGroup) altar.findViewById(R.id.frl_deng)).getChildAt(1);
        // The second lamp must lie within the window's width so that a tap at its centre lands on
        // it.
        View window = altar.getWindow().getDecorView();
        int[] at = new int[2];
        second.getLocationInWindow(at);
        assertTrue(second.getWidth() > 0 && at[0] + second.getWidth() <= window.getWidth());
        // reset clears earlier dialogs, so a null latest dialog after the tap means the tap opened
        // none.
        ShadowDialog.reset();
        Taps.tap(window, at[0] + second.getWidth() / 2f, at[1] + second.getHeight() / 2f);
        assertNull(ShadowDialog.getLatestDialog());

        // A fresh altar for the same user still shows a lit lamp, so the purchase outlives the
        // activity.
        assertTrue(hasLitLamp(openAltar(user)));
    }

    @Test
    public void tributePickerAnswerShowsOnlyThePickedOfferings() {
        UserInfo user = addUser("张三");
        select(user);
        DianDengMain altar = openAltar(user);

        // btn_right starts TributeSelect for a result, with request code 24000.
        altar.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(altar).getNextStartedActivityForResult();
        assertEquals(24000, pick.requestCode);
        TributeSelect picker = Robolectric.buildActivity(TributeSelect.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.lsv_tribute_select);
        // Row 0 is built straight from the adapter and its checkbox ticked; onClickFinish then
        // sets the picker's result.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.ckb_select)).setChecked(true);
        picker.onClickFinish(null);

        // The picker's result code and intent are fed to the altar as its answer. With only row 0
        // picked, frl_gold shows and frl_vessel is gone.
        shadowOf(altar).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, altar.findViewById(R.id.frl_gold).getVisibility());
        assertEquals(View.GONE, altar.findViewById(R.id.frl_vessel).getVisibility());
    }
}
