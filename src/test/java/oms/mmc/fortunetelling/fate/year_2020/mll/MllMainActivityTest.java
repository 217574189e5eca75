/*
 * Tests the 2020 main and free-main screens and holds helpers that other tests import. idle
 * advances the main looper's clock. payInChooser completes a purchase from an open pay chooser
 * through MMCPayActivity and back. Each test has its own StandInServer, and payment state is read
 * back through MllLoginUtils, so later steps in a test see what earlier purchases or startOrder
 * calls stored. tapCell tells a cell that opens a screen from one that raises the pay chooser.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import static oms.mmc.Taps.tap;
import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PigPayDialog;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.server.PayHost;
import oms.mmc.server.StandInServer;
import oms.mmc.widget.LunarDateTimeView;

/**
 * The 2020 almanac's main screens: the paid grid behind the per-cell gate, the pay chooser and a
 * purchase that opens the cell; the free main's birth-date row and upgrade.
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

    /**
     * Advances the main looper's clock by the given time and runs everything posted up to then, so
     * delayed callbacks fire without real waiting.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Confirms the open pay chooser and pays on the pay screen, the host answering paid. */
    static void payInChooser(Activity host, Dialog chooser) throws Exception {
        // Confirming starts the pay screen for a result; that recorded intent is used to build
        // MMCPayActivity here.
        chooser.findViewById(R.id.mll_confirm_but).performClick();
        Intent payIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        final MMCPayActivity screen = Robolectric.buildActivity(MMCPayActivity.class, payIntent).setup().get();
        // The price text is filled once order data has arrived, so the pay button is clicked only
        // after that.
        waitFor(() -> ((TextView) screen.findViewById(oms.mmc.R.id.com_velviria_pay_duct_money)).getText().length() > 0);
        // The next pay answer is set to paid before the click so the request made by the click
        // receives it.
        PayHost.answerNextPaid();
        screen.findViewById(oms.mmc.R.id.com_velviria_pay_button).performClick();
        waitFor(screen::isFinishing);
        // Robolectric does not route the result back on its own, so the pay screen's result code
        // and intent are handed to the host by hand, then the host gets 800 ms to react.
        shadowOf(host).receiveResult(payIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(800);
    }

    private static MllMainActivity openMain() {
        MllMainActivity main = Robolectric.buildActivity(MllMainActivity.class).setup().visible().get();
        // Gives the main screen 3 s of looper time after it shows.
        idle(3000);
        return main;
    }

    /** Taps a cell; returns the screen it opened, or null when the pay chooser came up instead. */
    private static String tapCell(MllMainActivity main, int position) {
        // Clearing recorded dialogs makes getLatestDialog report only a dialog this tap raised.
        ShadowDialog.reset();
        GridView grid = main.findViewById(R.id.mml_main_gv);
        tap(grid.getChildAt(position).findViewById(R.id.gv_img));
        idle(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            assertTrue(dialog instanceof PigPayDialog);
            dialog.dismiss();
            return null;
        }
        // With no dialog, the tap must have started a screen, and its class name is returned.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lockedCellAsksToPayAndThePurchaseOpensIt() throws Exception {
        MllMainActivity main = openMain();
        GridView grid = main.findViewById(R.id.mml_main_gv);
        // The paid grid has six cells.
        assertEquals(6, grid.getAdapter().getCount());
        tap(grid.getChildAt(4).findViewById(R.id.gv_img));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof PigPayDialog);
        // all three start selected; leaving only the second buys 好运风水阵+投资指南
        chooser.findViewById(R.id.mll_dialog_pay_xuanze_01).performClick();
        chooser.findViewById(R.id.mll_dialog_pay_xuanze_03).performClick();
        payInChooser(main, chooser);
        idle(2000);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MllTouZiActivity.class.getName(), opened.getComponent().getClassName());
        // The screen opened after paying is started with isamin set true.
        assertTrue(opened.getBooleanExtra("isamin", false));
        // Only product 1 is recorded as paid, since the first and third choices were deselected.
        assertTrue(MllLoginUtils.isPaid(main, 1));
        assertFalse(MllLoginUtils.isPaid(main, 0));
    }

    @Test
    public void eachProductOpensTheCellsOfItsPositionModuloThree() {
        MllMainActivity main = openMain();
        // With product 4, cells whose position mod 3 is 0 or 2 open their screens, while cells 1
        // and 4 (mod 3 = 1) still raise the chooser; e.g. cell 5 gives 5 mod 3 = 2.
        MllLoginUtils.startOrder(MllLoginUtils.productIds[4], main); // 年运+个人 and 生肖+择吉
        assertEquals(MllYannianActivity.class.getName(), tapCell(main, 0));
        assertNull(tapCell(main, 1));
        assertEquals(MllShengXiaoYunChenActivity.class.getName(), tapCell(main, 2));
        assertEquals(MllGeRenYunChengActivity.class.getName(), tapCell(main, 3));
        assertNull(tapCell(main, 4));
        assertEquals(MllZeRiActivity.class.getName(), tapCell(main, 5));

        // Adding product 1 makes position 1 open as well.
        MllLoginUtils.startOrder(MllLoginUtils.productIds[1], main);
        assertEquals(MllHaoYunActivity.class.getName(), tapCell(main, 1));
    }

    @Test
    public void freeMainBirthDateOpensThePersonalResultAndUpgradeOpensTheChooser() throws Exception {
        MllFreeMainAcitivity free = Robolectric.buildActivity(MllFreeMainAcitivity.class).setup().visible().get();
        idle(2000);
        tap(free.findViewById(R.id.mll_time_xuanze));
        PopupWindow picker = shadowOf(free.getApplication()).getLatestPopupWindow();
        ((LunarDateTimeView) picker.getContentView().findViewById(oms.mmc.R.id.oms_mmc_date_time_view)).setDate(0, 1990, 5, 7, 12);
        picker.getContentView().findViewById(oms.mmc.R.id.oms_mmc_date_confirm).performClick();
        // The dialog after the first pick must show two buttons.
        assertEquals(2, visibleButtons(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.mll_confirm_but).performClick();
        idle(3000);

        Calendar birth = Calendar.getInstance();
        birth.set(1990, 4, 7, 12, 0, 0);
        Intent result = shadowOf(free).getNextStartedActivity();
        assertEquals(MllGeRenResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives the lunar cyclical-day index for the same birth moment.
        assertEquals(LunarConverter.solarToLunar(birth).getCyclicalDay(), result.getIntExtra("exras_index", -1));

        // a second pick is not free: the row offers the upgrade
        tap(free.findViewById(R.id.mll_time_xuanze));
        ShadowDialog.getLatestDialog().findViewById(R.id.mll_confirm_but).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PigPayDialog);
        ShadowDialog.getLatestDialog().dismiss();

        tap(free.findViewById(R.id.mll_free_shengji));
        // Upgrading must open the paid main and finish the free one.
        payInChooser(free, ShadowDialog.getLatestDialog());
        Intent main = shadowOf(free).getNextStartedActivity();
        assertEquals(MllMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(free.isFinishing());
    }

    private static int visibleButtons(View view) {
        // Counts this view if it is a shown Button, then recurses into its children; for a view
        // that is not a group the loop stops at once.
        int count = view instanceof Button && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += visibleButtons(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void freeMainNextWithoutADateOpensNothingAndTheDrawerOpensReview() {
        MllFreeMainAcitivity free = Robolectric.buildActivity(MllFreeMainAcitivity.class).setup().visible().get();
        idle(2000);
        // Next with no date picked must start no screen, even after 3 s.
        tap(free.findViewById(R.id.mll_free_time_next));
        idle(3000);
        assertNull(shadowOf(free).getNextStartedActivity());

        tapRow(free.findViewById(R.id.mll_left_menu_hg2015));
        assertEquals(MllYuCeHuiGuActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void payChooserShowsDefaultPricesAndDisablesOwnedItems() {
        MllMainActivity main = openMain();
        GridView grid = main.findViewById(R.id.mml_main_gv);
        tap(grid.getChildAt(1).findViewById(R.id.gv_img));
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Defaults with all three selected: 35 each makes 105, and 60 percent of 105 is 63.
        assertEquals("支付63元", text(chooser, R.id.mll_confirm_but));
        assertEquals("单项35元", text(chooser, R.id.mll_pay_dajia_03));
        assertEquals("三项全选限时6折，仅需63元", text(chooser, R.id.mll_dialog_pay_jiage));
        assertEquals("105元", text(chooser, R.id.mll_dialog_pay_yuanjia));
        chooser.dismiss();

        // With product 0 owned, its box is disabled and two items remain at 2 × 35 = 70, with no
        // discount; deselecting the second leaves 35.
        MllLoginUtils.startOrder(MllLoginUtils.productIds[0], main);
        tap(grid.getChildAt(1).findViewById(R.id.gv_img));
        chooser = ShadowDialog.getLatestDialog();
        assertFalse(chooser.findViewById(R.id.mll_dialog_pay_xuanze_01).isEnabled());
        assertEquals("支付70元", text(chooser, R.id.mll_confirm_but));
        chooser.findViewById(R.id.mll_dialog_pay_xuanze_02).performClick();
        assertEquals("支付35元", text(chooser, R.id.mll_confirm_but));
    }

    /** A RippleView row fires its click once the ripple of a tap has run out. */
    private static void tapRow(View row) {
        tap(row);
        idle(400);
    }

    @Test
    public void drawerRestoresAPaidOrderAndOpensMasterAndReview() throws Exception {
        final MllMainActivity main = openMain();
        GridView grid = main.findViewById(R.id.mml_main_gv);
        tap(grid.getChildAt(4).findViewById(R.id.gv_img));
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.mll_dialog_pay_xuanze_01).performClick();
        chooser.findViewById(R.id.mll_dialog_pay_xuanze_03).performClick();
        payInChooser(main, chooser);
        idle(2000);
        // After clearing the started list and deleting the order database, product 1 is unpaid
        // locally, so only the drawer's restore can bring it back.
        shadowOf(main).clearNextStartedActivities();
        main.deleteDatabase("oms_mmc_order.db");
        assertFalse(MllLoginUtils.isPaid(main, 1));

        tap(main.findViewById(R.id.mll_left_menu_ddhf));
        // Restore ends by showing the mll_recover_success toast; waiting for it comes before the
        // paid check.
        waitFor(() -> main.getString(R.string.mll_recover_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MllLoginUtils.isPaid(main, 1));

        // Drawer rows are ripple rows, so tapRow waits for the click before the next started
        // activity is read.
        tapRow(main.findViewById(R.id.mll_left_menu_gyds));
        assertEquals(MllDaShiJieShaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapRow(main.findViewById(R.id.mll_left_menu_hg2015));
        assertEquals(MllYuCeHuiGuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
