/*
 * Buys the first pig product end to end through the pay module, against a StandInServer started
 * before each test and stopped after it. buyFirstItem registers and creates the module and records
 * each PayCallback event in a list. It then takes the intent the host was asked to start for
 * result and drives MMCPayActivity until the screen finishes or stops loading. Finally it hands
 * the screen's result code and intent to module.onActivityResult. The two tests compare the
 * recorded events, PayServiceBase.hasProduct and the server's order record for a paid answer and
 * an unpaid one.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.payplugin.ModuleFactory;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.server.PayHost;
import oms.mmc.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PigYearPayHelperTest {

    /**
     * Assigned in startServer and stopped in stopServer, so each test talks to its own server
     * instance.
     */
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
     * The pig almanac's pay module buys its first item: the pay screen opens, the host answers
     * (paid only if asked), and the screen's result goes back to the module as the host screen
     * forwards it. Returns what the module told its screen.
     */
    public static List<String> buyFirstItem(Activity host, boolean paidAnswer) throws InterruptedException {
        ModuleFactory factory = new ModuleFactory();
        factory.register("MLL_PAYKEY_PIG", PigYearPayHelper.class);
        // The cast holds because this key was registered to PigYearPayHelper just above. Any other
        // key would not map to this class.
        PigYearPayHelper module = (PigYearPayHelper) factory.create(host, "MLL_PAYKEY_PIG");
        // Final so that the anonymous callback can add to it. Entries read "paid <s>", "failed" or
        // "cancelled", in the order the callbacks fire.
        final List<String> heard = new ArrayList<String>();
        // onCreate is called before setPayCallback and startPay, with null passed as the saved
        // state.
        module.onCreate(null);
        module.setPayCallback(new PayCallback() {
            @Override
            public void getSexagenaryDesc(String s) {
                heard.add("paid " + s);
            }

            @Override
            public void onPayFinished() {
                // onPayFinished is recorded as "failed". The unpaid test expects exactly one such
                // entry.
                heard.add("failed");
            }

            @Override
            public void onPayCancelled() {
                heard.add("cancelled");
            }
        });
        // Index 0 picks the first product, which the paid test expects to see as
        // ynzn2019ProductIds[0].
        module.startPay(0);

        // Robolectric only records startActivityForResult, so the pay screen is built here by hand
        // from the recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final MMCPayActivity screen = Robolectric.buildActivity(MMCPayActivity.class, intent).setup().get();
        // The click below happens only once the price text has been filled in.
        waitFor(() -> ((TextView) screen.findViewById(R.id.com_velviria_pay_duct_money)).getText().length() > 0);
        if (paidAnswer) {
            // Must be set before the click, because the click sends the request that the host
            // answers.
            PayHost.answerNextPaid();
        }
        screen.findViewById(R.id.com_velviria_pay_button).performClick();
        // Either condition ends the wait: the screen finishing, or the loading layout becoming
        // GONE while the screen stays open.
        waitFor(() -> screen.isFinishing() || screen.findViewById(R.id.com_velviria_pay_load_layout).getVisibility() == View.GONE);
        // A screen still open after the answer is backed out of, so its result is the one a user
        // leaving it would produce.
        if (!screen.isFinishing()) {
            screen.onBackPressed();
        }
        // The pay request code is passed together with whatever result code and intent the pay
        // screen ended with.
        module.onActivityResult(PayIntentParams.REQUEST_CODE, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return heard;
    }

    @Test
    public void paidAnswerSavesTheOrderAndOpensTheGate() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);

        List<String> heard = buyFirstItem(host, true);

        // A one-element list prints as "[paid X]", with X = ynzn2019ProductIds[0]. Any extra
        // callback would change the string and fail the test.
        assertEquals("[paid " + PayServiceBase.ynzn2019ProductIds[0] + "]", heard.toString());
        assertTrue(PayServiceBase.hasProduct(host, 0));
        // Index 0 reads the first order the server recorded for this purchase.
        assertTrue(server.getPayOrders().isPaid(server.getPayOrders().getOrderIds().get(0)));
    }

    @Test
    public void unpaidAnswerLeavesTheGateShut() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);

        List<String> heard = buyFirstItem(host, false);

        assertEquals("[failed]", heard.toString());
        assertFalse(PayServiceBase.hasProduct(host, 0));
        assertFalse(server.getPayOrders().isPaid(server.getPayOrders().getOrderIds().get(0)));
    }
}
