package com.talvavan.pay;

import android.content.Context;

import oms.mmc.pay.PayCallback;

/**
 * Settings of the pay service: debug flag, the app's id and secret (which sign the request
 * headers), and the app's sign-in hooks, which the pay flow calls when a payment needs a user.
 */
public class PayConfig {

    private static boolean debug;
    private static String appId;
    private static String appSecret;
    private static PayCallback payCallback;

    public static void init(boolean debug, String appId, String appSecret, PayCallback callback) {
        PayConfig.debug = debug;
        PayConfig.appId = appId;
        PayConfig.appSecret = appSecret;
        PayConfig.payCallback = callback;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * Asks the app to sign the user in; false when init has not given a hook.
     */
    public static boolean login(Context context) {
        if (payCallback == null) {
            return false;
        }
        payCallback.login(context);
        return true;
    }
}
