/*
 * Two no-argument callbacks that report a result as either success or failure.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.callback;

public interface PayResultListener {

    void onSuccess();

    void onFailure();

}
