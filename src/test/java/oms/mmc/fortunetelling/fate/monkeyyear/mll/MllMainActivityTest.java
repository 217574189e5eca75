package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.server.PayHost;
import oms.mmc.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = DogTestApp.class)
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
        DogScreens.tapGridItem(main, 2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.mll_dialog_pay_xuanze_01).isEnabled());
        assertEquals("支付70元", ((TextView) dialog.findViewById(R.id.mll_confirm_but)).getText().toString());
        dialog.findViewById(R.id.mll_confirm_but).performClick();

        Intent pay = shadowOf(main).getNextStartedActivityForResult().intent;
        PayIntentParams params = pay.getParcelableExtra("com_velviria_pay_intent_params");
        assertEquals(BasePayActivity.productKeys2018[5], params.serviceId);
        assertEquals(70f, params.price, 0f);
    }

    private static void payThroughTheDialog(MllMainActivity main, boolean paidAnswer) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.mll_confirm_but).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        final MMCPayActivity screen = Robolectric.buildActivity(MMCPayActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(oms.mmc.R.id.com_velviria_pay_duct_money)).getText().length() > 0);
        if (paidAnswer) {
            PayHost.answerNextPaid();
        }
        screen.findViewById(oms.mmc.R.id.com_velviria_pay_button).performClick();
        waitFor(() -> screen.isFinishing() || screen.findViewById(oms.mmc.R.id.com_velviria_pay_load_layout).getVisibility() == View.GONE);
        if (!screen.isFinishing()) {
            screen.onBackPressed();
        }
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        DogScreens.idle(2000);
    }

    @Test
    public void paidAnswerUnlocksAndReopensTheTappedItem() throws Exception {
        MllMainActivity main = openMain();
        DogScreens.tapGridItem(main, 1);

        payThroughTheDialog(main, true);

        assertTrue(BasePayActivity.hasAccessTo(main, 1));
        assertEquals(MllHaoYunActivity.class.getName(), DogScreens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void unpaidAnswerKeepsTheItemShut() throws Exception {
        MllMainActivity main = openMain();
        DogScreens.tapGridItem(main, 1);

        payThroughTheDialog(main, false);

        assertFalse(BasePayActivity.hasAnyPurchase(main));
        assertNull(DogScreens.nextStarted(main));
    }
}
