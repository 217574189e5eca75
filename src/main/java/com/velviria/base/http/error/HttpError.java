package com.velviria.base.http.error;

/**
 * Why a request failed: no answer, or an answer with an error status.
 */
public class HttpError extends Exception {

    public HttpError(String message, Throwable cause) {
        super(message, cause);
    }
}
