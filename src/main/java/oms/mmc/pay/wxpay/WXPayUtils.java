/*
 * Builds the WeChat Pay order request body and handles the server's signed response.
 * buildOrderContent wraps service content, channel and device data into order JSON, adding the
 * product name and description. handleOrderResponse verifies the response signature and decodes
 * the order content. It then notifies the result listeners of the new order ID and starts the
 * payment through the given WXPay.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayConfig;
import oms.mmc.pay.PayCodec;
import oms.mmc.pay.PayHelper;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppConfig;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayUtils {
    public static final String TAG = "e";

    public static IWXAPI createApi(Context context, String appId) {
        return createApi(context, appId, false, true);
    }

    /**
     * checkSignature goes to the SDK factory; registration runs only when register is true, and
     * its result is only logged.
     */
    public static IWXAPI createApi(Context context, String appId, boolean checkSignature, boolean register) {
        Logger.debug((Object) TAG, "[WXPay] 微信支付App ID:" + appId);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, checkSignature);
        if (register) {
            boolean result = wxApi.registerApp(appId);
            Logger.debug((Object) TAG, "[WXPay] 把应用注册到微信结果:"+result);
        }
        return wxApi;
    }

    public static String buildOrderContent(Activity activity, String appId, String userKey, String payKey, MMCPayController.ServiceContent serviceContent, String wxProductName, String wxProductContent, boolean fromWxApp, String phoneDevice, String deviceid, int activityid) {
        String content = serviceContent.toEncodedString();
        String libchannel = AppConfig.getLibChannel(activity);
        String firsttype = fromWxApp ? "8" : "6";
        JSONObject json = PayOrderManager.buildOrderContentJson("1", userKey, payKey, content, AppConfig.getChannelName(activity), firsttype, appId, libchannel, "CN", phoneDevice, deviceid, activityid);
        try {
            json.put("wx_productname", wxProductName);
            json.put("wx_productcontent", wxProductContent);
        } catch (JSONException e) {
            // The body is still returned, possibly without the product name and content fields.
            Logger.error(TAG, "[WXPay] getWXOrderContent方法执行出错", e);
        }
        return json.toString();
    }

    public static void handleOrderResponse(Activity activity, WXPay weixinPayment, String response, int platformType, boolean fromWxApp, List<MMCPayController.ResultListener> listeners) throws IOException, JSONException {
        JSONObject json = new JSONObject(response);
        String encodedContent = json.getString("content");
        String sign = json.getString("sign");
        // A failed signature check only logs and returns: no toast, no listener call, no payment.
        if (!PayConfig.verify(encodedContent, sign)) {
            Logger.error(TAG, "[WXPay] verify error!" + response);
            return;
        }

        byte[] content = PayCodec.decode(encodedContent);
        // Decoding as UTF-8 declares UnsupportedEncodingException, an IOException, which is why
        // the method throws IOException.
        String finalContent = new String(content, "UTF-8");
        Logger.debug((Object) TAG, "[WXPay][Normal] 订单内容 ===> " + finalContent);

        JSONObject contentJSON = new JSONObject(finalContent);
        String payKey = contentJSON.getString("orderid");
        String wxContent = contentJSON.getString("wxcontent");
        // A missing orderid or wxcontent throws JSONException to the caller; an empty orderid ends
        // silently.
        if (TextUtils.isEmpty(payKey)) {
            return;
        }
        Toast.makeText(activity, R.string.com_velviria_pay_order_get_successed, Toast.LENGTH_SHORT).show();

        Logger.debug((Object) TAG, "存放微信支付的信息订单号:" + payKey);
        PayHelper.notifyPayListeners(listeners, payKey, platformType);
        // fromWxApp is passed as signBySortedParams, so orders from the in-app path are signed
        // locally and others use the server's sign.
        weixinPayment.pay(activity, payKey, wxContent, fromWxApp);
    }
}
