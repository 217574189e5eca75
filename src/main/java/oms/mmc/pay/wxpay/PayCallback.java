/*
 * Receives a payment result: success with balance, an error, or a failure.
 */
package oms.mmc.pay.wxpay;

public interface PayCallback {
    void onPaySuccess(String balance);

    void onPayError(String errCode, String errStr);

    void onPayFailed(String msg);
}
