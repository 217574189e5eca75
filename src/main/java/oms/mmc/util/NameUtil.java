package oms.mmc.util;

import android.content.Context;

public class NameUtil {

    /**
     * The app's name as the user sees it.
     */
    public static String getName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
