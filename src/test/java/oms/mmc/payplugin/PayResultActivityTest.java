/*
 * Feeds PayResultActivity.dispatchPayResult three results and records which PayCallback method
 * each one reaches.
 */
package oms.mmc.payplugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {

    /**
     * Each callback method appends one line to the shared list, so the list's order follows the
     * order of the dispatch calls.
     */
    private static MMCPayController.PayCallback recorder(final List<String> heard) {
        return new MMCPayController.PayCallback() {
            @Override
            public void onSuccess(String productId, String serviceId, MMCPayController.ServiceContent content) {
                heard.add("paid " + productId + " " + serviceId + " " + content.getContent());
            }

            @Override
            public void onFailure(String productId, String serviceId, MMCPayController.ServiceContent content) {
                heard.add("failed " + serviceId);
            }

            @Override
            public void onRefund(String productId, String serviceId, MMCPayController.ServiceContent content) {
                heard.add("cancelled " + serviceId);
            }
        };
    }

    @Test
    public void paidResultGivesTheModuleItsProductItemAndContent() {
        PayIntentParams params = new PayIntentParams();
        params.productId = "app_pig";
        params.serviceId = "mll_ynzn_gryc_2019";
        params.orderId = "SI00000001";
        params.serviceContent = new MMCPayController.ServiceContent(1, "{}");
        List<String> heard = new ArrayList<String>();

        // 1001 with parameters reaches onSuccess with the product id, service id and content text.
        PayResultActivity.dispatchPayResult(1001, new Intent().putExtra("com_velviria_pay_intent_params", params), recorder(heard));
        // 1003 with the same parameters reaches onRefund.
        PayResultActivity.dispatchPayResult(1003, new Intent().putExtra("com_velviria_pay_intent_params", params), recorder(heard));
        // With no intent there are no parameters, so even code 1001 reaches onFailure, and the
        // service id prints as null.
        PayResultActivity.dispatchPayResult(1001, null, recorder(heard));

        // Comparing the list's toString checks all three calls and their order in one assertion.
        assertEquals("[paid app_pig mll_ynzn_gryc_2019 {}, cancelled mll_ynzn_gryc_2019, failed null]", heard.toString());
    }
}
