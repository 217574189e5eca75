/*
 * Exercises the chicken main screen's grid gate, the pay flow through MMCPayActivity, order
 * restore and the left menu. Before each test a new server is started on StandInServer.port(), and
 * it is stopped after the test. The pay and restore tests reach this server, and PayHost sets how
 * the next payment is answered. The idle helper is also imported by the other chicken screen
 * tests, so its looper timing is shared with them.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import static oms.mmc.Taps.tap;
import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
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

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PayDialog;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.server.PayHost;
import oms.mmc.server.StandInServer;

/**
 * The chicken main screen: its grid behind the per-item gate, the pay dialog, a purchase that opens
 * the item, and the left menu.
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
     * Advances the main looper's clock by the given time and runs whatever falls due, so posted
     * and delayed UI work runs without real waiting.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds, starts and resumes the main screen, then lets 1.5 s of main-looper time pass so the
     * grid is filled before a test taps it.
     */
    static MllMainActivity openMain() {
        MllMainActivity main = Robolectric.buildActivity(MllMainActivity.class).setup().get();
        idle(1500);
        return main;
    }

    /**
     * getChildAt counts from the first visible child, so the position matches a grid index only
     * while the grid is unscrolled. The tap goes to the item's image view.
     */
    static void tapItem(MllMainActivity main, int position) {
        GridView grid = main.findViewById(R.id.mml_main_gv);
        tap(grid.getChildAt(position).findViewById(R.id.gv_img));
    }

    /** A RippleView row fires its click once the ripple of a tap has run out. */
    static void tapRow(View row) {
        tap(row);
        idle(400);
    }

    @Test
    public void lockedItemsAskToPayAndOpenItemsOpenTheirScreen() {
        MllMainActivity main = openMain();
        // Item 3 opens the PayDialog at first. Once key 0 is recorded, the same item opens 个人运程
        // with isamin true, because 3 % 3 is 0 under PayBase's pairing.
        tapItem(main, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().dismiss();

        PayBase.startOrder(PayBase.payItemKeys2017[0], main);
        tapItem(main, 3);
        idle(600);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MllGeRenYunChengActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isamin", false));

        // Item 1 (1 % 3 = 1) is still locked, so the tap shows a dialog and starts no screen.
        tapItem(main, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** Buys 好运风水阵+投资指南 from the pay dialog of item 4, the pay host answering paid. */
    private static void buySecondPair(MllMainActivity main) throws Exception {
        tapItem(main, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // items 0 and 2 start selected with item 1; unselecting them leaves the pair of item 1
        dialog.findViewById(R.id.mll_dialog_pay_xuanze_01).performClick();
        dialog.findViewById(R.id.mll_dialog_pay_xuanze_03).performClick();
        dialog.findViewById(R.id.mll_confirm_but).performClick();

        // The dialog starts the pay screen for a result. That intent is fed into a real
        // MMCPayActivity, and the test waits until the price text is filled before paying.
        Intent payIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        final MMCPayActivity screen = Robolectric.buildActivity(MMCPayActivity.class, payIntent).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(oms.mmc.R.id.com_velviria_pay_duct_money)).getText().length() > 0);
        // answerNextPaid must come before the pay button is clicked so that this payment is
        // answered as paid. The pay screen's result code and data are then delivered back to the
        // main screen.
        PayHost.answerNextPaid();
        screen.findViewById(oms.mmc.R.id.com_velviria_pay_button).performClick();
        waitFor(screen::isFinishing);
        shadowOf(main).receiveResult(payIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(600);
    }

    @Test
    public void paidPurchaseFromTheDialogOpensTheItem() throws Exception {
        MllMainActivity main = openMain();
        buySecondPair(main);

        // Items 1 and 4 both give 1 under position % 3, so both open while item 0 stays locked.
        // The main screen then goes on to open 投资指南.
        assertTrue(PayBase.isItemUnlocked(main, 1));
        assertTrue(PayBase.isItemUnlocked(main, 4));
        assertFalse(PayBase.isItemUnlocked(main, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MllTouZiActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void orderRestoreBringsBackThePurchaseAfterTheLocalStoreIsCleared() throws Exception {
        final MllMainActivity main = openMain();
        buySecondPair(main);
        // Deleting the order database locks item 4 again, so the unlock has to come back through
        // the restore row.
        main.deleteDatabase("oms_mmc_order.db");
        assertFalse(PayBase.isItemUnlocked(main, 4));

        tap(main.findViewById(R.id.mll_left_menu_ddhf));
        // The restore completes only after a wait, so the test polls until the success toast shows
        // before checking the gate again.
        waitFor(() -> main.getString(R.string.mll_recover_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayBase.isItemUnlocked(main, 4));
    }

    @Test
    public void leftMenuRowsOpenTheirScreens() {
        MllMainActivity main = openMain();
        // Each row must start its own screen. The about-us row opens the web browser screen on a
        // fixed address, and the feedback row opens a chooser.
        tapRow(main.findViewById(R.id.mll_left_menu_gyds_chicken));
        assertEquals(MllDaShiJieShaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapRow(main.findViewById(R.id.mll_left_menu_hg2015_chicken));
        assertEquals(MllYuCeHuiGuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapRow(main.findViewById(R.id.mll_left_menu_about_us_chicken));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.fortune-store.example/Index/mll", web.getDataString());
        tapRow(main.findViewById(R.id.mll_left_menu_yyfk_chicken));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // These two are tapped without tapRow's wait and must start their screens at once.
        tap(main.findViewById(R.id.mll_taisui));
        assertEquals(oms.chicken.fortunetelling.hexagramssign.baitaisui.MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.mll_bmf));
        assertEquals(BenMingFoMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
