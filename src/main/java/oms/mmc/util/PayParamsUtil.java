package oms.mmc.util;

import android.content.Context;

/**
 * The pay parameters (pay ways and their settings, as JSON) come with the online parameters; see
 * OnlineParams.
 */
public class PayParamsUtil {

    public static void init(Context context) { OnlineParams.update(context); }

    public static String getParams(Context context, String key) { return OnlineParams.getParam(context, key); }
}
