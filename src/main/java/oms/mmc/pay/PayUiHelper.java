package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;

import oms.mmc.util.Logger;

/**
 * Records the steps of a payment in the log: order requests, the chosen channel and recoveries.
 * The recover steps run on a background thread, so nothing here touches the UI.
 */
public class PayUiHelper {

    private static final String TAG = "PayUiHelper";

    public static void onOrderRequestStart(Activity activity) {
        Logger.debug(TAG, "[Pay] 开始请求订单");
    }

    public static void onOrderRequestError(Activity activity) {
        Logger.debug(TAG, "[Pay] 请求订单失败");
    }

    public static void onOrderRequestDone(Activity activity) {
        Logger.debug(TAG, "[Pay] 请求订单完成");
    }

    public static void onRecoverStart(Context context) {
        Logger.debug(TAG, "[Pay] 开始恢复订单");
    }

    public static void onRecoverSuccess(Context context) {
        Logger.debug(TAG, "[Pay] 恢复订单成功");
    }

    public static void onRecoverFailure(Context context) {
        Logger.debug(TAG, "[Pay] 恢复订单失败");
    }

    public static void recordAlipay(Activity activity) {
        recordPayLog(activity, "支付宝支付");
    }

    public static void recordWechatPay(Activity activity) {
        recordPayLog(activity, "微信支付");
    }

    public static void recordUnionPay(Activity activity) {
        recordPayLog(activity, "银联支付");
    }

    public static void recordGmPay(Activity activity) {
        recordPayLog(activity, "Google支付");
    }

    public static void recordPayLog(Context context, String message) {
        Logger.debug(TAG, "[Pay] " + message);
    }
}
