package oms.mmc.pay.gmpay;

/**
 * Google Play events: setup finished, and a purchase Google Play has answered.
 */
public interface GmPayCallback {

    void onGooglePayReady();

    /**
     * @param orderId      our order id
     * @param responseCode Google Play's response code
     * @param purchaseData the purchase JSON
     * @param signature    Google Play's signature of purchaseData
     */
    void onPayVerified(String orderId, int responseCode, String purchaseData, String signature);
}
