package com.velviria.base.http;

import android.content.Context;

/**
 * The name the pay screen uses for the shared HttpClient.
 */
public class HttpRequestManager {

    public static HttpClient getInstance(Context context) {
        return HttpClient.getInstance(context);
    }
}
