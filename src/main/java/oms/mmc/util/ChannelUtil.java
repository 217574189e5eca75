package oms.mmc.util;

import android.content.Context;
import android.text.TextUtils;

public class ChannelUtil {

    /**
     * The library channel: LIB_CHANNEL of app.properties, then of the manifest meta-data, else "".
     */
    public static String getLibChannel(Context context) {
        String channel = DensityUtil.getProperty(context, "LIB_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = DensityUtil.getMetaData(context, "LIB_CHANNEL");
        }
        return channel == null ? "" : channel;
    }
}
