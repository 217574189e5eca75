/*
 * Robolectric tests that open PayFragment in a host activity with a PayParams for one point id,
 * against a StandInServer that is started before each test and stopped after it. The first test
 * checks the shown name and price and picks the list's second row. It sees a payment fail with a
 * ConfirmDialog while the server holds one unpaid order, then, after PayHost.answerNextPaid, sees
 * the next attempt pay that same order and finish the host with RESULT_OK. The second test stops
 * the server once the order check has begun and expects the failure dialog to show again.
 */
package com.talvavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavan.pay.model.PayParams;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import oms.mmc.Taps;
import oms.mmc.server.PayHost;
import oms.mmc.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pay page opened as the README shows, against the stand-in server's price point.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    /** The README's host activity. */
    public static class BuyActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The params go into the fragment's arguments as a Serializable. The fragment is added
            // over android.R.id.content with an asynchronous commit, so the tests wait for the
            // page's views rather than reading them right after setup().
            super.onCreate(savedInstanceState);
            PayParams params = new PayParams();
            params.setAppId(PayConfig.getAppId());
            params.setPointId("mll_year_fortune");
            Bundle args = new Bundle();
            args.putSerializable("com_velviria_pay_intent_params", params);
            PayFragment fragment = new PayFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        // A new server for each test, so orders from one test do not reach the other.
        server = StandInServer.start(StandInServer.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs up to 300 rounds, each moving the main looper's clock on by 100 ms and sleeping 10 ms
     * of real time so work on other threads can answer. That allows at most 30 s of looper time
     * before the "timed out" assertion fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException when the view with that id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pointSellsUnpaidUntilTheHostAnswersPaid() throws Exception {
        final BuyActivity host = Robolectric.buildActivity(BuyActivity.class).setup().get();
        final ListView channels = host.findViewById(R.id.pay_list_view);
        // Two children means the list's header row plus a single channel row.
        waitFor(() -> host.findViewById(R.id.pay_info).getVisibility() == View.VISIBLE
                && channels.getVisibility() == View.VISIBLE && channels.getChildCount() == 2);

        assertEquals("年运详批", text(host, R.id.pay_info_name));
        assertTrue(text(host, R.id.pay_info_price).startsWith("价格："));
        // The price text starts with its label and ends in 28, the amount the server gives for
        // this point.
        assertTrue(text(host, R.id.pay_info_price).endsWith("28"));
        // The header, then Alipay; WeChat Pay is left out, as no WeChat app is installed.
        View alipay = channels.getChildAt(1);
        assertEquals("支付宝", ((TextView) alipay.findViewById(R.id.pay_channel_name)).getText().toString());

        // The tap goes to the ListView at x 10, halfway down the row, so it passes through the
        // list's own touch handling to pick the row.
        Taps.tap(channels, 10, alipay.getTop() + alipay.getHeight() / 2f);
        View pay = host.findViewById(R.id.pay_confirm_btn);
        Taps.tap(pay);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.pay_fail_tip), ((TextView) fail.findViewById(R.id.pay_dialog_message)).getText().toString());
        List<String> orders = server.getPayOrders().getOrderIds();
        // Exactly one order is recorded, and it is not yet paid.
        assertEquals(1, orders.size());
        assertFalse(server.getPayOrders().isPaid(orders.get(0)));
        // A failed payment leaves the page open.
        assertFalse(host.isFinishing());
        Taps.tap(fail.findViewById(R.id.pay_dialog_cancel));

        PayHost.answerNextPaid();
        Taps.tap(pay);
        // The same pay button is reused; the assertions below show the second attempt pays the
        // first order instead of creating another.
        waitFor(host::isFinishing);

        assertTrue(server.getPayOrders().isPaid(orders.get(0)));
        assertEquals(1, server.getPayOrders().getOrderIds().size());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        // A successful payment sets pay_status to 2 in the result, and its order data holds the
        // order id.
        assertEquals(2, result.getIntExtra("pay_status", 0));
        assertTrue(result.getStringExtra("pay_order_data").contains(orders.get(0)));
    }

    @Test
    public void failedPayWhoseOrderCheckGetsNoAnswerShowsTheFailureAgain() throws Exception {
        final BuyActivity host = Robolectric.buildActivity(BuyActivity.class).setup().get();
        final ListView channels = host.findViewById(R.id.pay_list_view);
        waitFor(() -> channels.getVisibility() == View.VISIBLE && channels.getChildCount() == 2);
        View alipay = channels.getChildAt(1);
        Taps.tap(channels, 10, alipay.getTop() + alipay.getHeight() / 2f);
        View pay = host.findViewById(R.id.pay_confirm_btn);
        Taps.tap(pay);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog fail = ShadowDialog.getLatestDialog();
        Taps.tap(fail.findViewById(R.id.pay_dialog_cancel));

        Taps.tap(pay);
        // This is the dialog shown just after the tap; the next wait ends when a different one
        // replaces it.
        final Dialog paying = ShadowDialog.getLatestDialog();
        // The order check has begun: its answers stop coming.
        waitFor(() -> ShadowDialog.getLatestDialog() != paying);
        // With the server down, the order check gets no reply.
        server.stop();
        // The same dialog instance from the first failure must be shown again, while the host
        // stays open.
        waitFor(fail::isShowing);
        assertFalse(host.isFinishing());
    }
}
