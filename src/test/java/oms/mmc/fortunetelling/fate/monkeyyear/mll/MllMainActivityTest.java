/*
 * Robolectric tests for the full main screen. Grid cells should open their screens when the
 * matching yearly item is owned and show a pay dialog otherwise. The pay dialog should offer only
 * unowned items and price their bundle. Paying should unlock and reopen the tapped cell, and order
 * restore should bring a purchase back after the local order database is deleted. Drawer and
 * plugin rows should start their screens. Items become owned either through DogScreens.own or
 * through a full pay round trip, with a StandInServer running around each test.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static oms.mmc.Taps.tap;
import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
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

import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.server.StandInServer;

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

    private static MllMainActivity openMain() {
        return DogScreens.open(MllMainActivity.class, new Intent());
    }

    @Test
    public void ownedItemOpensItsScreenAndOthersAskToPay() {
        MllMainActivity main = openMain();
        // Owning product 0 should unlock grid cell 3, which then starts the personal screen with
        // isamin true. Cell 1 stays locked, so nothing starts and a pay dialog shows.
        DogScreens.own(main, 0);

        DogScreens.tapGridItem(main, 3);
        Intent started = DogScreens.nextStarted(main);
        assertEquals(MllGeRenYunChengActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isamin", false));

        DogScreens.tapGridItem(main, 1);
        assertNull(DogScreens.nextStarted(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payDialogOffersOnlyTheItemsNotOwnedAndAsksForTheirBundle() {
        MllMainActivity main = openMain();
        DogScreens.own(main, 0);
        // With product 0 owned, cell 2's dialog must disable the first choice and ask 70 for the
        // remaining ones.
        DogScreens.tapGridItem(main, 2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.mll_dialog_pay_xuanze_01).isEnabled());
        assertEquals("支付70元", ((TextView) dialog.findViewById(R.id.mll_confirm_but)).getText().toString());
        dialog.findViewById(R.id.mll_confirm_but).performClick();

        Intent pay = shadowOf(main).getNextStartedActivityForResult().intent;
        // The pay screen's intent carries its parameters as a PayIntentParams parcelable, whose
        // service id must be productKeys2018[5] and whose price must be 70.
        PayIntentParams params = pay.getParcelableExtra("com_velviria_pay_intent_params");
        assertEquals(BasePayActivity.productKeys2018[5], params.serviceId);
        assertEquals(70f, params.price, 0f);
    }

    @Test
    public void paidAnswerUnlocksAndReopensTheTappedItem() throws Exception {
        MllMainActivity main = openMain();
        // On a fresh start cell 1 is locked; a paid answer must grant access to item 1 and start
        // MllHaoYunActivity.
        DogScreens.tapGridItem(main, 1);

        DogScreens.payThroughTheDialog(main, true);

        assertTrue(BasePayActivity.hasAccessTo(main, 1));
        assertEquals(MllHaoYunActivity.class.getName(), DogScreens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void orderRestoreFindsNothingBeforeAPurchaseAndBringsItBackAfterTheLocalStoreIsCleared() throws Exception {
        MllMainActivity main = openMain();
        tap(main.findViewById(R.id.mll_left_menu_ddhf));
        // Before any purchase, restore must report failure by toast. waitFor polls until the
        // latest toast matches because the result does not arrive at once.
        waitFor(() -> main.getString(R.string.mll_recover_failture).equals(ShadowToast.getTextOfLatestToast()));

        DogScreens.tapGridItem(main, 1);
        DogScreens.payThroughTheDialog(main, true);
        // Deleting the local order database must remove access, so access seen after the second
        // restore came back through the restore itself.
        main.deleteDatabase("oms_mmc_order.db");
        assertFalse(BasePayActivity.hasAccessTo(main, 1));

        tap(main.findViewById(R.id.mll_left_menu_ddhf));
        waitFor(() -> main.getString(R.string.mll_recover_success).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(BasePayActivity.hasAccessTo(main, 1));
    }

    @Test
    public void drawerAndPluginRowsOpenTheirScreens() {
        MllMainActivity main = openMain();

        DogScreens.tapRow(main, R.id.mll_left_menu_gyds);
        assertEquals(MllDaShiJieShaoActivity.class.getName(), DogScreens.nextStarted(main).getComponent().getClassName());
        DogScreens.tapRow(main, R.id.mll_left_menu_hg2015);
        assertEquals(MllYuCeHuiGuActivity.class.getName(), DogScreens.nextStarted(main).getComponent().getClassName());
        // The chicken-year row must start another package's main activity by class name, with
        // FLAG_ACTIVITY_NEW_TASK set.
        DogScreens.tapRow(main, R.id.mll_left_menu_hg2018_chicken);
        Intent chicken = DogScreens.nextStarted(main);
        assertEquals("oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivity", chicken.getComponent().getClassName());
        assertTrue((chicken.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        tap(main.findViewById(R.id.mll_taisui));
        assertEquals(oms.mmc.fortunetelling.hexagramssign.baitaisui.MainActivity.class.getName(),
                DogScreens.nextStarted(main).getComponent().getClassName());
        tap(main.findViewById(R.id.mll_bmf));
        assertEquals(BenMingFoMainActivity.class.getName(), DogScreens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void ownedZodiacItemOpensOnAFreshMainAfterTheTaiSuiLink() {
        oms.mmc.fortunetelling.hexagramssign.baitaisui.MainActivity taiSui = Robolectric.buildActivity(
                oms.mmc.fortunetelling.hexagramssign.baitaisui.MainActivity.class).setup().get();
        // Product 2 is owned on the TaiSui screen before its link is tapped; a fresh main screen
        // is then expected to open the zodiac screen by itself.
        DogScreens.own(taiSui, 2);
        TextView link = taiSui.findViewById(R.id.botton_spannablestring);
        Spanned text = (Spanned) link.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // The link is a ClickableSpan inside the text, so the tap aims at the span's middle
        // character. The offset is the span's midpoint, x adds the window position, left padding
        // and getPrimaryHorizontal, and y is the middle of that offset's line. For a span from 4
        // to 10, offset 7 is tapped.
        int offset = (text.getSpanStart(span) + text.getSpanEnd(span)) / 2;
        Layout layout = link.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        link.getLocationInWindow(at);
        View window = taiSui.getWindow().getDecorView();
        tap(window, at[0] + link.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset),
                at[1] + link.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
        // Whatever the TaiSui screen started is cleared, so the check below only reads what the
        // main screen starts.
        shadowOf(taiSui).clearNextStartedActivities();

        MllMainActivity main = openMain();
        // The looper runs two more seconds before the main screen's started intent is read.
        DogScreens.idle(2000);

        assertEquals(MllShengXiaoYunChenActivity.class.getName(), DogScreens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void unpaidAnswerKeepsTheItemShut() throws Exception {
        MllMainActivity main = openMain();
        DogScreens.tapGridItem(main, 1);

        // An unpaid answer must leave no purchase of any kind and start nothing.
        DogScreens.payThroughTheDialog(main, false);

        assertFalse(BasePayActivity.hasAnyPurchase(main));
        assertNull(DogScreens.nextStarted(main));
    }
}
