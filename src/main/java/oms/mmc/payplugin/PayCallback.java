/*
 * Listener that a pay module notifies with a description string, on completion and on
 * cancellation.
 */
package oms.mmc.payplugin;

public interface PayCallback {
    void getSexagenaryDesc(String s);

    /**
     * 支付完成
     */
    void onPayFinished();

    /**
     * 支付取消
     */
    void onPayCancelled();

}
