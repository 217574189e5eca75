package oms.mmc.pay.listener;

/**
 * Results every pay channel reports to the controller: ready, paid (the order id), failed, or
 * left by the user (the pay data).
 */
public interface PayResultListener extends oms.mmc.pay.PayResultListener {

    void onReady();

    void onOrderIdReceived(String orderId);

    void onPayFailed(String payData, String errorCode);

    void onPayDataReady(String payData);
}
