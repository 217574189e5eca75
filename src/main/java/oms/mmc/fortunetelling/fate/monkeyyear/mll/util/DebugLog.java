/*
 * Writes info-level Logcat messages only while the static debugEnabled flag, false by default, is
 * true.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import android.util.Log;

public class DebugLog {

	public static boolean debugEnabled;
	
	public static void log(String tag, String message) {
		if (debugEnabled) {
			Log.i(tag, message);
		}
	}
}
