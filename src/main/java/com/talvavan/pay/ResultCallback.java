package com.talvavan.pay;

/**
 * The answer of a PayApi call, on the main thread; null when the call failed.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
