/*
 * Runs the pay screen against a StandInServer that is started before each test and stopped after
 * it. openPayScreen launches MMCPayActivity from a bare host activity with fixed product
 * parameters and waits until the price is shown. The tests then press back before or after the pay
 * button and read the result code and the returned PayIntentParams.
 */
package oms.mmc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import oms.mmc.R;
import oms.mmc.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMCPayActivityTest {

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
     * Alternates draining the main looper with 10 ms sleeps for up to 500 rounds, about 5 s. If
     * the condition still fails after that, it fails with "timed out"; it is public and static.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the pay screen the way a module's launcher does. */
    private MMCPayActivity openPayScreen() throws InterruptedException {
        Activity host = Robolectric.setupActivity(Activity.class);
        PayIntentParams params = new PayIntentParams();
        params.productId = "app_pig";
        params.serviceId = "mll_ynzn_gryc_2019";
        params.serviceContent = new MMCPayController.ServiceContent(1, "{\"mll_payitem\":\"mll_ynzn_gryc_2019\"}");
        params.productName = "个人运程";
        params.subject = "个人运程";
        params.price = 35f;
        params.useCustomName = true;
        params.enablePrize = true;
        params.enableAlipay = true;
        params.enableGmPay = false;
        // launch starts the pay screen for a result from the host, and the host's shadow hands
        // back the exact intent used.
        PayIntentParams.launch(host, params);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final MMCPayActivity screen = Robolectric.buildActivity(MMCPayActivity.class, intent).setup().get();
        // The money field fills in after setup, so each test waits for it before reading the
        // screen.
        waitFor(() -> ((TextView) screen.findViewById(R.id.com_velviria_pay_duct_money)).getText().length() > 0);
        return screen;
    }

    private static PayIntentParams result(Activity screen) {
        // Reads the parameters from the result intent under "com_velviria_pay_intent_params", the
        // key MMCPrizeActivityTest and PayResultActivityTest also use for PayIntentParams.
        return shadowOf(screen).getResultIntent().getParcelableExtra("com_velviria_pay_intent_params");
    }

    @Test
    public void showsProductPriceAndChannelsAndBackCancels() throws Exception {
        MMCPayActivity screen = openPayScreen();

        assertEquals("商品名称：个人运程", ((TextView) screen.findViewById(R.id.com_velviria_pay_duct_name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.com_velviria_pay_duct_money)).getText().toString().contains("35"));
        ListView channels = screen.findViewById(R.id.com_velviria_pay_choice_listview);
        assertEquals("1", ((MMCPayOnLineParams) channels.getAdapter().getItem(0)).paymodeId);
        assertTrue(channels.getAdapter().getCount() >= 2);

        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        // PayResultActivity.dispatchPayResult routes 1003 to onRefund, and the returned parameters
        // keep the service id.
        assertEquals(1003, shadowOf(screen).getResultCode());
        assertEquals("mll_ynzn_gryc_2019", result(screen).serviceId);
    }

    @Test
    public void unpaidAnswerLeavesTheOrderUnpaidAndReturnsFailure() throws Exception {
        final MMCPayActivity screen = openPayScreen();

        screen.findViewById(R.id.com_velviria_pay_button).performClick();
        // Both must hold, the detail view showing and the server having recorded an order, so back
        // is pressed only after the order exists.
        waitFor(() -> screen.findViewById(R.id.com_velviria_pay_pro_detail).getVisibility() == View.VISIBLE
                && !server.getPayOrders().getOrderIds().isEmpty());
        screen.onBackPressed();

        List<String> orders = server.getPayOrders().getOrderIds();
        assertEquals(1, orders.size());
        assertFalse(server.getPayOrders().isPaid(orders.get(0)));
        assertEquals(1002, shadowOf(screen).getResultCode());
        // The returned parameters carry the new order's id even though that order stays unpaid.
        assertNotNull(result(screen).orderId);
    }
}
