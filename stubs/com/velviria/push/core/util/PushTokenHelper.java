package com.velviria.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push service's device token: one random token made on first use and kept in
 * preferences, as a registered device keeps its token.
 */
public class PushTokenHelper {

    public static String getDeviceToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_core", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
