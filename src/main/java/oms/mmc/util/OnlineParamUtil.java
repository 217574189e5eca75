package oms.mmc.util;

import android.content.Context;

/**
 * The online parameters under another name; see OnlineParams.
 */
public class OnlineParamUtil {

    public static void update(Context context) { OnlineParams.update(context); }

    public static String getParam(Context context, String key) { return OnlineParams.getParam(context, key); }
}
