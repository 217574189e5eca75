/*
 * Stand-in for okgo's com.lzy.okgo.model.Response: the outcome of one request.
 */
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    /** The reply text; on an HTTP error it is the error reply, on a network failure null. */
    public T body() {
        return body;
    }

    /** HTTP status, or -1 when no reply came. */
    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
