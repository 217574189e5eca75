/*
 * Exercises the pig main screens against a StandInServer started before and stopped after each
 * test. payInDialog runs a purchase: it confirms the PayDialog, builds the pay screen from the
 * intent the host started for result, answers paid and delivers the result back to the host.
 * Direct calls to PayServiceBase.saveOrder, and deleting oms_mmc_order.db, grant and remove
 * products without paying. openCells reads the grid's gate by tapping each of the first six cells
 * and noting which ones start a screen. idle is also used by the other pig test classes to advance
 * the main looper.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import static oms.mmc.Taps.tap;
import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllDaShiJieShaoActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PayDialog;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.server.PayHost;
import oms.mmc.server.StandInServer;
import oms.mmc.widget.LunarDateTimeView;

/**
 * The pig almanac's main screens: the grid's gate (hasMonthProduct), the pay dialog and a purchase
 * that opens the cell, the free main's date row, upgrade and move to the paid main, and the
 * hand-over from the temple modules.
 */
@RunWith(RobolectricTestRunner.class)
public class MllMainActivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(StandInServer.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs the posted work that
        // falls due in that time. The tests use this in place of real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Confirms the open pay dialog and pays on the pay screen, the host answering paid. */
    static void payInDialog(Activity host, Dialog dialog) throws Exception {
        dialog.findViewById(R.id.mll_confirm_but).performClick();
        // Confirming the dialog must start the pay screen for result from the host; otherwise
        // getNextStartedActivityForResult is null here.
        Intent payIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        final MMCPayActivity screen = Robolectric.buildActivity(MMCPayActivity.class, payIntent).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(oms.mmc.R.id.com_velviria_pay_duct_money)).getText().length() > 0);
        PayHost.answerNextPaid();
        screen.findViewById(oms.mmc.R.id.com_velviria_pay_button).performClick();
        // Waits only for the screen to finish, so this helper relies on the paid answer closing
        // the pay screen. buyFirstItem also accepts a hidden loading layout.
        waitFor(screen::isFinishing);
        // receiveResult matches payIntent to its pending request and calls the host's
        // onActivityResult with that request code and the pay screen's result.
        shadowOf(host).receiveResult(payIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(800);
    }

    private static MllMainActivity openMain() {
        MllMainActivity main = Robolectric.buildActivity(MllMainActivity.class).setup().visible().get();
        // Three seconds of looper time let the main screen's delayed start-up run before tests tap
        // its cells.
        idle(3000);
        return main;
    }

    /** Taps every cell; returns the positions that opened their screen rather than the pay dialog. */
    private static String openCells(MllMainActivity main) {
        StringBuilder open = new StringBuilder();
        GridView grid = main.findViewById(R.id.mml_main_gv);
        // Only grid positions 0 to 5 are tapped. Cells beyond position 5 are not checked.
        for (int position = 0; position < 6; position++) {
            // Resetting first makes getLatestDialog reflect only this tap, so a dialog from an
            // earlier cell is not counted again.
            ShadowDialog.reset();
            tap(grid.getChildAt(position).findViewById(R.id.gv_img));
            idle(2000);
            // A PayDialog marks the cell as locked and is dismissed before the next tap. A cell
            // that neither shows it nor starts anything is left out.
            if (ShadowDialog.getLatestDialog() instanceof PayDialog) {
                ShadowDialog.getLatestDialog().dismiss();
            } else if (shadowOf(main).getNextStartedActivity() != null) {
                open.append(position);
            }
        }
        // Positions are listed in tap order. For example, "25" means only cells 2 and 5 opened.
        return open.toString();
    }

    @Test
    public void lockedCellAsksToPayAndThePurchaseOpensIt() throws Exception {
        MllMainActivity main = openMain();
        GridView grid = main.findViewById(R.id.mml_main_gv);
        tap(grid.getChildAt(1).findViewById(R.id.gv_img));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog);
        dialog.findViewById(R.id.mll_dialog_pay_xuanze_01).performClick();
        dialog.findViewById(R.id.mll_dialog_pay_xuanze_03).performClick();
        payInDialog(main, dialog);
        idle(2000);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MllHaoYunActivity.class.getName(), opened.getComponent().getClassName());
        // After the purchase, product 1 is owned while hasMonthProduct(main, 0) stays false.
        assertTrue(PayServiceBase.hasProduct(main, 1));
        assertFalse(PayServiceBase.hasMonthProduct(main, 0));
    }

    @Test
    public void singleProductsPairsAndTheFullSetOpenTheirCells() {
        MllMainActivity main = openMain();
        PayServiceBase.saveOrder(PayServiceBase.ynzn2019ProductIds[2], main);
        // Product index 2 alone opens cells 2 and 5.
        assertEquals("25", openCells(main));
        // Deleting the order database between cases removes the earlier saveOrder, so each
        // expected string reflects a single product.
        main.deleteDatabase("oms_mmc_order.db");
        PayServiceBase.saveOrder(PayServiceBase.ynzn2019ProductIds[3], main); // 0+1
        assertEquals("0134", openCells(main));
        main.deleteDatabase("oms_mmc_order.db");
        PayServiceBase.saveOrder(PayServiceBase.ynzn2019ProductIds[5], main); // 1+2
        assertEquals("1245", openCells(main));
        main.deleteDatabase("oms_mmc_order.db");
        PayServiceBase.saveOrder(PayServiceBase.ynzn2019ProductIds[6], main);
        // Product index 6 opens every one of the six cells.
        assertEquals("012345", openCells(main));
    }

    @Test
    public void freeMainDateOpensTheResultAndAPurchaseMovesToThePaidMain() throws Exception {
        MllFreeMainAcitivity free = Robolectric.buildActivity(MllFreeMainAcitivity.class).setup().visible().get();
        idle(3000);
        tap(free.findViewById(R.id.mll_time_xuanze));
        PopupWindow picker = shadowOf(free.getApplication()).getLatestPopupWindow();
        ((LunarDateTimeView) picker.getContentView().findViewById(oms.mmc.R.id.oms_mmc_date_time_view)).setDate(0, 1990, 5, 7, 12);
        picker.getContentView().findViewById(oms.mmc.R.id.oms_mmc_date_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mll_confirm_but).performClick();
        idle(3000);

        Calendar birth = Calendar.getInstance();
        birth.set(1990, 4, 7, 12, 0, 0);
        Intent result = shadowOf(free).getNextStartedActivity();
        assertEquals(MllGeRenResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(LunarConverter.solarToLunar(birth).getCyclicalDay(), result.getIntExtra("exras_index", -1));

        tap(free.findViewById(R.id.mll_left_menu_hg2015));
        // A short idle lets the drawer row's click run before the started queue is read.
        idle(400);
        assertEquals(MllYuCeHuiGuActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        tap(free.findViewById(R.id.mll_free_shengji));
        // Paying from the upgrade button must both start MllMainActivity and finish the free main.
        payInDialog(free, ShadowDialog.getLatestDialog());
        assertEquals(MllMainActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        assertTrue(free.isFinishing());
    }

    @Test
    public void returnFromTheTempleOpensTheZodiacCellOnce() {
        // Both flags are committed before the free main is built, so its start-up sees them and
        // hands over to MllMainActivity straight away.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("from_fo_or_taisui", true).putBoolean("from_fo_or_taisui_cnpay", true).commit();
        MllFreeMainAcitivity free = Robolectric.buildActivity(MllFreeMainAcitivity.class).setup().get();
        assertEquals(MllMainActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        // With product 2 saved, the main opened next finds the flags and starts the zodiac screen
        // on its own.
        PayServiceBase.saveOrder(PayServiceBase.ynzn2019ProductIds[2], free);
        MllMainActivity main = openMain();
        idle(3000);
        assertEquals(MllShengXiaoYunChenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default true means the keys must be present and set to false; a removed key would
        // fail these checks.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("from_fo_or_taisui", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("from_fo_or_taisui_cnpay", true));
    }

    @Test
    public void drawerRestoresOnceInSixHoursAndOpensTheMaster() throws Exception {
        final MllMainActivity main = openMain();
        GridView grid = main.findViewById(R.id.mml_main_gv);
        tap(grid.getChildAt(1).findViewById(R.id.gv_img));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mll_dialog_pay_xuanze_01).performClick();
        dialog.findViewById(R.id.mll_dialog_pay_xuanze_03).performClick();
        payInDialog(main, dialog);
        idle(2000);
        // Clears what the purchase started, so later reads see only what the drawer rows start.
        shadowOf(main).clearNextStartedActivities();
        // Deleting the database drops the local record, leaving the order only on the server for
        // the restore to bring back.
        main.deleteDatabase("oms_mmc_order.db");
        assertFalse(PayServiceBase.hasProduct(main, 1));

        tap(main.findViewById(R.id.mll_left_menu_ddhf));
        // Waits until the latest toast shows the mll_recover_success text before product 1 is
        // checked.
        waitFor(() -> main.getString(R.string.mll_recover_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayServiceBase.hasProduct(main, 1));
        // a second tap inside six hours starts nothing, nor does the button of a new main
        int toasts = ShadowToast.shownToastCount();
        tap(main.findViewById(R.id.mll_left_menu_ddhf));
        idle(2000);
        // An unchanged toast count shows that the second tap did nothing.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A newly opened main also has the row unclickable, so the limit holds beyond the activity
        // instance that ran the restore.
        assertFalse(openMain().findViewById(R.id.mll_left_menu_ddhf).isClickable());

        tap(main.findViewById(R.id.mll_left_menu_gyds));
        idle(400); // a RippleView row clicks once its ripple has run out
        assertEquals(MllDaShiJieShaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
