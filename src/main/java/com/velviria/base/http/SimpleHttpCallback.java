package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

/**
 * An HttpCallback that only needs onSuccess.
 */
public abstract class SimpleHttpCallback<T> implements HttpCallback<T> {

    @Override
    public void onError(HttpError error) {
    }

    @Override
    public void onFinish() {
    }
}
