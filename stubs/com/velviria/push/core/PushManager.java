package com.velviria.push.core;

import android.content.Context;

import com.velviria.core.action.messagehandle.MessageHandler;

/**
 * Stand-in for the maker's push service client. No push server is reached here: init keeps the
 * package name and the handler that a push message's link or action would be handed to.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private MessageHandler pushHandler;
    private String packageName;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setPushHandler(MessageHandler handler) {
        this.pushHandler = handler;
    }

    public MessageHandler getPushHandler() {
        return pushHandler;
    }

    public void init(Context context, String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
