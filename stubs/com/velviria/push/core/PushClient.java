/*
 * Stand-in for the maker's push client (com.velviria.push.core.PushClient): start() records that
 * the app asked for push messages; no push server is contacted.
 */
package com.velviria.push.core;

import android.content.Context;
import android.util.Log;

public class PushClient {
    private static final PushClient instance = new PushClient();

    private Context context;
    private boolean debug;

    public static PushClient getInstance() {
        return instance;
    }

    public void start(Context context, boolean debug) {
        this.context = context.getApplicationContext();
        this.debug = debug;
        Log.i("PushClient", "push started for " + this.context.getPackageName() + (debug ? " (debug)" : ""));
    }
}
