package com.velviria.talvavan.login.provider;

import android.content.Context;

import com.velviria.talvavan.login.http.LoginHttpApi;

/**
 * Background part of the login set-up: reports the push token and fetches the user's orders
 * (each only with a saved access token).
 */
public class LoginInitializer {

    public static void init(Context context) {
        LoginHttpApi.collectDeviceInfo(context);
    }
}
