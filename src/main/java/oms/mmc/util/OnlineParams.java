package oms.mmc.util;

import android.content.Context;

import config.AppConfig;

/**
 * Static access to the app's online parameters (oms.mmc.common.OnlineParams) for the app id
 * AppConfig.productId. A parameter that was never received reads as "".
 */
public class OnlineParams {

    /**
     * Starts the one fetch per run; it answers a few seconds later.
     */
    public static void update(Context context) {
        oms.mmc.common.OnlineParams.getInstance().fetch(context, AppConfig.productId);
    }

    public static void init(Context context) { update(context); }

    public static String getParam(Context context, String key) {
        return oms.mmc.common.OnlineParams.getInstance().getParam(context, key, "");
    }

    public static String getValue(Context context, String key) { return getParam(context, key); }
}
