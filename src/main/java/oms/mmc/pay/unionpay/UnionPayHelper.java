package oms.mmc.pay.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;

import oms.mmc.pay.PayEventListener;
import oms.mmc.util.Logger;

/**
 * Pays an order with the UnionPay SDK, which opens its own screen; its answer comes back through
 * handleActivityResult as pay_result "success", "cancel" or "fail".
 */
public class UnionPayHelper {

    private final Activity activity;
    private final PayEventListener listener;
    private String orderId;

    public UnionPayHelper(Activity activity, PayEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(String orderId, String tn) {
        this.orderId = orderId;
        // "00" is UnionPay's production mode.
        UPPayAssistEx.startPay(activity, null, null, tn, "00");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        Logger.debug("UnionPayHelper", "[UnionPay] 支付结果:" + result);
        if ("success".equalsIgnoreCase(result)) {
            listener.onOrderIdReceived(orderId);
        } else if ("cancel".equalsIgnoreCase(result)) {
            listener.onPayDataReady(orderId);
        } else if ("fail".equalsIgnoreCase(result)) {
            listener.onPayFailed(orderId, result);
        }
    }
}
