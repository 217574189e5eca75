package com.velviria.core.action.messagehandle;

import android.content.Context;

/**
 * Stand-in for the maker's core SDK message handler: what a push message or a shared link asks
 * for (a page in the in-app browser, a URL, an app action) is handed to these methods.
 */
public abstract class MessageHandler {

    public void openInBrowser(Context context, String url) {
        openUrl(context, url);
    }

    public void openUrl(Context context, String url) {
    }

    public void openAction(Context context, String content) {
    }
}
