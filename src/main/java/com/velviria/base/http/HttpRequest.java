/*
 * Describes one form request as final values that HttpClient reads directly through package
 * access. Builder supplies the defaults: GET, a 10000 ms timeout, no retries and backoff 1.0.
 */
package com.velviria.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form request: url, method (0 GET, 1 POST), parameters, and how long to wait and how often to
 * try again.
 */
public class HttpRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    final String url;
    final int method;
    /**
     * Takes the builder's LinkedHashMap as is, so parameters are sent in the order they were
     * added.
     */
    final Map<String, String> params;
    final int timeoutMs;
    final int retries;
    final float backoff;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        params = builder.params;
        timeoutMs = builder.timeoutMs;
        retries = builder.retries;
        backoff = builder.backoff;
    }

    public static class Builder {
        private final String url;
        private int method = GET;
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private int timeoutMs = 10000;
        private int retries = 0;
        private float backoff = 1.0f;

        public Builder(String url) {
            this.url = url;
        }

        /** Each retry waits longer: the timeout grows by timeout * backoff. */
        public Builder setRetryPolicy(int timeoutMs, int retries, float backoff) {
            this.timeoutMs = timeoutMs;
            this.retries = retries;
            this.backoff = backoff;
            return this;
        }

        /**
         * HttpClient treats only POST specially; any other number is sent as GET.
         */
        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        /**
         * String.valueOf turns every value into text, so a null value is sent as "null". Adding a
         * key again replaces its value but keeps its first position.
         */
        public Builder addParam(String key, Object value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
