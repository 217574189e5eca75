package oms.mmc.pay;

/**
 * How the WeChat Pay helper (WXPay) reports the result of a payment.
 */
public interface PayResultListener {

    void onSuccess(String result);

    void onError(String errCode, String errStr);

    /**
     * The user left the payment.
     */
    void onFailed(String msg);
}
