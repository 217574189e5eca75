/*
 * Starts a WeChat Pay payment from a server-issued order and relays the outcome to a
 * PayResultListener. Construction creates and registers the SDK API and stores an inner Listener
 * in the WXPayManager singleton, through which success, error and failure results come back. pay
 * parses the order JSON and builds a PayReq, signing it locally or using the server's sign. It
 * then sends the request and marks a pending payment in default shared preferences, which a later
 * success clears.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import oms.mmc.R;
import oms.mmc.pay.PayResultListener;
import oms.mmc.util.Logger;

import org.json.JSONObject;

public class WXPay {
    private Activity activity;
    private IWXAPI wxApi;
    private boolean signBySortedParams;
    private PayResultListener payListener;

    public WXPay(Activity activity, PayResultListener listener) {
        this.activity = activity;
        payListener = listener;
        wxApi = WXPayUtils.createApi(this.activity, WXPayConfig.resolveAppId(this.activity));
        // Replaces any listener previously registered in the shared manager, so only the latest
        // WXPay receives results.
        registerCallback(activity);
    }

    /**
     * Joins the parameters as key=value& in the map's iteration order, appends key= and the API
     * key, hashes the bytes with SignUtil.digest and uppercases the result. For example, appid A
     * and noncestr N with key K give "appid=A&noncestr=N&key=K" before hashing.
     */
    private String buildSign(Map<String, String> params) {
        StringBuilder buffer = new StringBuilder();

        for (String key : params.keySet()) {
            buffer.append(key).append('=');
            buffer.append(params.get(key));
            buffer.append('&');
        }
        // Uses the constructor's activity, not the one passed to pay, to look up WX_API_KEY.
        buffer.append("key=").append(WXPayConfig.getApiKey(activity));
        byte[] cstring = buffer.toString().getBytes();

        String sign = SignUtil.digest(cstring);
        return sign.toUpperCase();
    }

    private void registerCallback(Activity activity) {
        WXPayManager.getInstance().register(activity, new Listener(this));
    }

    public void pay(Activity activity, String orderId, String orderInfo, boolean signBySortedParams) {
        Logger.debug((Object) "WXPay", "[WXPay] WXPay orderid 订单ID : " + orderId);
        Logger.debug((Object) "WXPay", "[WXPay] WXPay orderinfo 订单信息 : " + orderInfo);

        this.signBySortedParams = signBySortedParams;

        // check if wxpay support
        if (!isWxAppSupported()) {
            Toast.makeText(activity, R.string.com_velviria_pay_order_wx_support_not, Toast.LENGTH_SHORT).show();
            // Local failures report a null code and message, so listeners cannot tell this case
            // from a rejected or malformed order.
            notifyError(null, null);
            return;
        }
        try {
            JSONObject json = new JSONObject(orderInfo);
            // Any retcode other than 0 is logged with retmsg and reported as an error; a missing
            // key throws JSONException and ends in the catch below.
            if (json.getInt("retcode") == 0) {
                PayReq req = new PayReq();
                req.appId = WXPayConfig.resolveAppId(activity);
                req.partnerId = WXPayConfig.resolvePartnerId(activity);
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");

                String sign;
                if (signBySortedParams) {
                    // LinkedHashMap keeps insertion order, and the keys are inserted
                    // alphabetically, which fixes the order of the signed string.
                    Map<String, String> signParams = new LinkedHashMap<String, String>();
                    signParams.put("appid", req.appId);
                    signParams.put("noncestr", req.nonceStr);
                    signParams.put("package", req.packageValue);
                    signParams.put("partnerid", req.partnerId);
                    signParams.put("prepayid", req.prepayId);
                    signParams.put("timestamp", req.timeStamp);
                    sign = buildSign(signParams);
                } else {
                    sign = json.getString("sign");
                }
                req.sign = sign;

                wxApi.sendReq(req);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                // Set only after the request is sent; onPaySuccess resets it to false, so it stays
                // true for payments whose success never arrived here.
                sp.edit().putBoolean("isNeedRecover", true).apply();
            } else {
                Logger.error("WXPay", "[WXPay] 返回错误" + json.getString("retmsg"));
                notifyError(null, null);
            }
        } catch (Exception e) {
            notifyError(null, null);
            Logger.error("WXPay", "[WXPay] json convert error", e);
        }
    }

    public void notifySuccess(String balance) {
        if (payListener != null) {
            payListener.onSuccess(balance);
        }
    }

    public void notifyError(String errCode, String errStr) {
        if (payListener != null) {
            payListener.onError(errCode, errStr);
        }
    }

    public boolean isWxAppSupported() {
        // Compares the installed app's supported API level with a fixed minimum; below it, pay
        // shows a toast and reports an error.
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    public void unregisterCallback() {
        // Clears the manager's shared registration, even if a later WXPay has since replaced this
        // one's listener.
        WXPayManager.getInstance().clear();
    }

    public void notifyFailed(String msg) {
        if (payListener != null) {
            payListener.onFailed(msg);
        }
    }

    /**
     * Inner class, so activity below refers to the enclosing WXPay's constructor activity.
     */
    public class Listener implements PayCallback {
        private WXPay parent;

        public Listener(WXPay parent) {
            this.parent = parent;
        }

        @Override
        public void onPayFailed(String msg) {
            parent.notifyFailed(msg);
        }

        @Override
        public void onPayError(String errCode, String errStr) {
            parent.notifyError(errCode, errStr);
        }

        @Override
        public void onPaySuccess(String balance) {
            parent.notifySuccess(balance);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
            sp.edit().putBoolean("isNeedRecover", false).apply();
        }
    }
}
