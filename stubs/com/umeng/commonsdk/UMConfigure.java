/*
 * Stand-in for Umeng's com.umeng.commonsdk.UMConfigure: logs the settings given at start-up.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init appkey=" + key + " channel=" + channelName + " device=" + deviceType);
    }
}
