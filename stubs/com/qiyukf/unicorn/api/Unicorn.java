/*
 * Stand-in for the Qiyu customer-service SDK entry (com.qiyukf.unicorn.api.Unicorn): keeps the
 * app key and the image loader the app hands over; no service session is opened.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static String appKey;
    private static UnicornImageLoader imageLoader;

    /** options: the SDK's YSFOptions, unused here (the app passes null). */
    public static boolean init(Context context, String key, Object options, UnicornImageLoader loader) {
        if (context == null || key == null || key.isEmpty()) {
            return false;
        }
        appKey = key;
        imageLoader = loader;
        return true;
    }
}
