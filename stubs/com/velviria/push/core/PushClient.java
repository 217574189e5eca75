package com.velviria.push.core;

import android.content.Context;

/**
 * Stand-in for the older push client of the maker's push service; starting it registers nothing.
 */
public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public void start(Context context, boolean debug) {
        PushManager.getInstance().init(context, context.getPackageName());
    }
}
