package com.velviria.core.share;

import android.content.Context;

/**
 * Set-up of the sharing and third-party sign-in SDK before its first use. The ShareSDK stand-in
 * in stubs/ takes no keys or set-up, so there is nothing to do here.
 */
public class ShareSdkInit {

    public static void init(Context context) {
    }
}
