/*
 * Stand-in for Umeng push (com.umeng.message.PushAgent): counts app starts in the log only.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Only logs the package name, unlike Umeng's onAppStart, which reports the start to its push
     * service for daily-activity counts.
     */
    public void onAppStart() {
        Log.d("PushAgent", "app start " + context.getPackageName());
    }
}
