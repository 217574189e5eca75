/*
 * Stand-in for okgo's com.lzy.okgo.callback.StringCallback: the reply body as text, delivered
 * on the main thread.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    /** A stored reply was used instead of a request. */
    public void onCacheSuccess(Response<String> response) {
    }

    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed: " + response.code(), response.getException());
    }

    /** Called last, after onSuccess, onCacheSuccess or onError. */
    public void onFinish() {
    }
}
