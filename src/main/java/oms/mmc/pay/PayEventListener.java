package oms.mmc.pay;

import oms.mmc.pay.gmpay.GmPayCallback;
import oms.mmc.pay.listener.PayResultListener;

/**
 * 支付结果监听
 */
public interface PayEventListener extends PayResultListener, GmPayCallback {
}
