package oms.mmc.util;

import android.app.Activity;

public class WindowUtils {

    /**
     * The splash screen's first step; see LaunchHelper.prepare.
     */
    public static void init(Activity activity) {
        LaunchHelper.prepare(activity);
    }
}
