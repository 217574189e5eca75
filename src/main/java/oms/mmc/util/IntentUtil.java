package oms.mmc.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands addresses to other apps (browser, WeChat, store, installer).
 */
public class IntentUtil {

    /**
     * Opens the address with the app that handles it; false when none does.
     *
     * @param chooser let the user pick the app
     */
    public static boolean openUrl(Context context, String url, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return start(context, chooser ? Intent.createChooser(intent, null) : intent);
    }

    /**
     * Gives an .apk address to the browser to download; false when no app takes it.
     */
    public static boolean openApkUrl(Context context, String url) {
        return openUrl(context, url, false);
    }

    static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(e.getMessage(), e);
            return false;
        }
    }
}
