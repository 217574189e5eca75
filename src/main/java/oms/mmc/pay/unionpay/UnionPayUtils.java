/*
 * Prepares and finishes the add-order step of a UnionPay payment. buildOrderContent turns the
 * order's fields into the JSON text the add-order request carries. handleOrderResponse checks the
 * server's signed reply and decodes its content. It tells the pay listeners the new order id, and
 * only then starts UnionPay with the payinfo.
 */
package oms.mmc.pay.unionpay;

import android.app.Activity;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayCodec;
import oms.mmc.pay.PayConfig;
import oms.mmc.pay.PayHelper;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppConfig;
import oms.mmc.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the add-order request of a UnionPay payment and starts UnionPay with the server's answer.
 */
public class UnionPayUtils {

    public static String buildOrderContent(Activity activity, String userName, String productId, String serviceId,
                                           MMCPayController.ServiceContent serviceContent, String prizeId,
                                           String onlineId, int orderPlatformId) {
        // "1", "2" and "CN" go into the order JSON as given; the service content is sent in its
        // encoded form, along with the device value from StringUtils.getDeviceSn.
        return PayOrderManager.buildOrderContentJson("1", productId, serviceId, serviceContent.toEncodedString(),
                AppConfig.getChannelName(activity), "2", userName, StringUtils.getDeviceSn(activity), "CN",
                prizeId, onlineId, orderPlatformId).toString();
    }

    /**
     * The decoded content holds orderid and payinfo, which UnionPay takes as its transaction number.
     * A reply that fails the sign check throws.
     */
    public static void handleOrderResponse(Activity activity, UnionPayHelper unionPay, String response, int platformType,
                                           List<MMCPayController.ResultListener> listeners) throws IOException, JSONException {
        JSONObject json = new JSONObject(response);
        String encodedContent = json.getString("content");
        // The sign is checked against the content while it is still encoded, before anything in it
        // is read.
        if (!PayConfig.verify(encodedContent, json.getString("sign"))) {
            throw new IOException("[UnionPay] verify error!" + response);
        }
        // PayCodec decodes the content into bytes, which are read as UTF-8 JSON text.
        JSONObject content = new JSONObject(new String(PayCodec.decode(encodedContent), "UTF-8"));
        String orderId = content.getString("orderid");
        // getString already throws when orderid is missing, and this check also rejects an empty
        // one.
        if (TextUtils.isEmpty(orderId)) {
            throw new JSONException("[UnionPay] no orderid");
        }
        // The listeners get the order id before the UnionPay screen opens.
        PayHelper.notifyPayListeners(listeners, orderId, platformType);
        unionPay.pay(orderId, content.getString("payinfo"));
    }
}
