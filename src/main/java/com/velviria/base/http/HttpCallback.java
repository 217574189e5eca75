package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

/**
 * Result of a request, delivered on the main thread: onSuccess or onError, then onFinish.
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    void onError(HttpError error);

    void onFinish();
}
