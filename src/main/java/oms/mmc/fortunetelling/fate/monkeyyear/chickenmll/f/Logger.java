/*
 * Info logging that stays silent until the static enabled flag is set.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f;

import android.util.Log;

public class Logger {
	public static boolean enabled = false;
	
	public static void log(String tag, String info) {
		if (enabled) {
			Log.i(tag, info);
		}
	}
}
