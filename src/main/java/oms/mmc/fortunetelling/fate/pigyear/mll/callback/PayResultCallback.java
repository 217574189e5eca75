/*
 * Reports a payment outcome through separate success and failure methods.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.callback;

public interface PayResultCallback {
    void onSuccess();

    void onFailure();
}
