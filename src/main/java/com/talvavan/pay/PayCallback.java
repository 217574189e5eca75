package com.talvavan.pay;

/**
 * How PayUtil reports a payment to the pay screen.
 */
public interface PayCallback {

    void onPaySuccess();

    void onPayFailure();

    void onPayCancel();
}
