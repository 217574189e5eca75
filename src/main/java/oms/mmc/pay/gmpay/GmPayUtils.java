/*
 * Builds the JSON body of a Google Play add-order request from PayOrderManager's shared order
 * fields.
 */
package oms.mmc.pay.gmpay;

import android.app.Activity;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppConfig;
import oms.mmc.util.StringUtils;

/**
 * Builds the add-order request of a Google Play payment.
 */
public class GmPayUtils {

    public static String buildOrderContent(Activity activity, String userName, String productId, String serviceId,
                                           MMCPayController.ServiceContent serviceContent, String prizeId,
                                           String onlineId, int orderPlatformId) {
        // The same call as the Alipay builder with a different sixth argument and without adding
        // product name or content; prize, online and platform ids pass through as given.
        return PayOrderManager.buildOrderContentJson("1", productId, serviceId, serviceContent.toEncodedString(),
                AppConfig.getChannelName(activity), "5", userName, StringUtils.getDeviceSn(activity), "CN",
                prizeId, onlineId, orderPlatformId).toString();
    }
}
