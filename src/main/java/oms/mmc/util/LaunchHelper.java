package oms.mmc.util;

import android.app.Activity;
import android.content.Intent;

public class LaunchHelper {

    /**
     * Called first in the splash screen's onCreate. When the launcher starts the app while its
     * task is already running, the new splash screen closes so the running task comes back as it
     * was.
     */
    public static void prepare(Activity activity) {
        Intent intent = activity.getIntent();
        if (!activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
