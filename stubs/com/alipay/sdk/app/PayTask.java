package com.alipay.sdk.app;

import android.app.Activity;

import oms.mmc.server.PayHost;

/**
 * Stands in for the Alipay SDK's PayTask. No Alipay app or server is reachable here: the order goes
 * to the stand-in host (oms.mmc.server.PayHost), which answers unpaid ("4000") unless a test asked
 * for a paid answer ("9000"). Blocks, like the real call.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (PayHost.pay(orderInfo)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
