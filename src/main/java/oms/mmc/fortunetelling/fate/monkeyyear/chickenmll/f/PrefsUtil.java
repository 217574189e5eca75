/*
 * Read and write helpers over the default shared preferences, each opening the store afresh on
 * every call.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtil {

	public static String getPrefString(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing keys read as an empty string here, and as false or 0 in the other getters.
		return prefs.getString(key, "");
	}
	
	public static void putPrefLong(Context context, String key, long value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously and blocks the calling thread until the write finishes, so
		// these setters belong off the UI thread for heavy use.
		prefs.edit().putLong(key, value).commit();
	}
	
	public static void putPrefString(Context context, String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString(key, value).commit();
	}
	
	public static void putPrefBoolean(Context context, String key, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(key, value).commit();
	}
	
	public static boolean getPrefBoolean(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(key, false);
	}
	
	public static long getPrefLong(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong(key, 0);
	}
}
