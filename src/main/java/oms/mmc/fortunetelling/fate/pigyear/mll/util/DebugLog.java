/*
 * Writes info-level logcat messages only while debugEnabled is set, and otherwise does nothing.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import android.util.Log;

public class DebugLog {
    public static boolean debugEnabled;

    public static void log(String tag, String content) {
        if (debugEnabled)
            Log.i(tag, content);
    }
}
