/*
 * Reads this app's own version name from the package manager, and gives "" if the package cannot
 * be found.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
