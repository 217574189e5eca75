package oms.mmc.util;

import android.content.Context;

/**
 * The online parameters under another name; see OnlineParams.
 */
public class ConfigUtil {

    public static void init(Context context) { OnlineParams.update(context); }

    public static String getString(Context context, String key) { return OnlineParams.getParam(context, key); }
}
