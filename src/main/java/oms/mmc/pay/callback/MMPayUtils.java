/*
 * Builds the JSON body of a mobile-operator add-order request from PayOrderManager's shared order
 * fields.
 */
package oms.mmc.pay.callback;

import android.app.Activity;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppConfig;
import oms.mmc.util.StringUtils;

/**
 * Builds the add-order request of a mobile-operator payment.
 */
public class MMPayUtils {

    public static String buildOrderContent(Activity activity, String userName, String productId, String serviceId,
                                           MMCPayController.ServiceContent serviceContent, float price) {
        // Unlike the Alipay and Google Play builders, it passes no prize id, no online id and
        // platform id 0.
        return PayOrderManager.buildOrderContentJson("1", productId, serviceId, serviceContent.toEncodedString(),
                AppConfig.getChannelName(activity), "3", userName, StringUtils.getDeviceSn(activity), "CN",
                null, null, 0).toString();
    }
}
