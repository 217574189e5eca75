/*
 * Builds the JSON body of an Alipay add-order request and turns the server's signed reply into an
 * Alipay payment. buildOrderContent starts from PayOrderManager's shared order JSON and adds the
 * product name and content. handleOrderResponse checks the reply's signature, decodes it, tells
 * the listeners the order id and then hands the pay info to AlipayHelper.
 */
package oms.mmc.pay.alipay;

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
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the add-order request of an Alipay payment and starts Alipay with the server's answer.
 */
public class AlipayUtils {

    public static String buildOrderContent(Activity activity, String userName, String productId, String serviceId,
                                           MMCPayController.ServiceContent serviceContent, String subject, String body,
                                           String prizeId, String onlineId, int orderPlatformId) {
        JSONObject json = PayOrderManager.buildOrderContentJson("1", productId, serviceId,
                serviceContent.toEncodedString(), AppConfig.getChannelName(activity), "1", userName,
                StringUtils.getDeviceSn(activity), "CN", prizeId, onlineId, orderPlatformId);
        // A failed put is logged and the JSON is still returned, without the fields not yet added.
        try {
            json.put("productname", subject);
            json.put("productcontent", body);
        } catch (JSONException e) {
            Logger.error("AlipayUtils", "[AliPay] buildOrderContent方法执行出错", e);
        }
        return json.toString();
    }

    /**
     * The response holds content and sign; the decoded content holds orderid and payinfo, the order
     * text Alipay is given. A reply that fails the sign check throws.
     */
    public static void handleOrderResponse(Activity activity, AlipayHelper alipay, String response, int platformType,
                                           List<MMCPayController.ResultListener> listeners) throws IOException, JSONException {
        JSONObject json = new JSONObject(response);
        String encodedContent = json.getString("content");
        // The signature covers the content as sent, still Base64, so it is checked before
        // decoding; a missing content or sign field throws JSONException from getString.
        if (!PayConfig.verify(encodedContent, json.getString("sign"))) {
            throw new IOException("[AliPay] verify error!" + response);
        }
        JSONObject content = new JSONObject(new String(PayCodec.decode(encodedContent), "UTF-8"));
        String orderId = content.getString("orderid");
        if (TextUtils.isEmpty(orderId)) {
            throw new JSONException("[AliPay] no orderid");
        }
        // Listeners learn the order id before pay is called; pay only starts a thread, so the
        // payment result arrives later through AlipayHelper's listener.
        PayHelper.notifyPayListeners(listeners, orderId, platformType);
        alipay.pay(orderId, content.getString("payinfo"));
    }
}
