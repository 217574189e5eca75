/*
 * Reads and writes single values in the app's default SharedPreferences. Each setter opens an
 * editor and calls commit, which writes synchronously, so a call on the main thread waits for the
 * write. Getters fall back to an empty string, false or 0 when the key is missing.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsHelper {
	
	public static String getString2(Context context, String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
	
	/**
	 * A key must be read with the getter of the type it was stored as; SharedPreferences throws
	 * ClassCastException on a type mismatch.
	 */
	public static void setLong(Context context, String key, long value)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static void setString(Context context, String key, String value){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void setBoolean(Context context, String key, boolean value){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean2(Context context, String key){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static long getLong2(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
	}

	// Other names callers use for the methods above.
	public static String getString(Context context, String key) { return getString2(context, key); }
	public static boolean getBoolean(Context context, String key) { return getBoolean2(context, key); }
	public static long getLong(Context context, String key) { return getLong2(context, key); }
	public static void putString(Context context, String key, String value) { setString(context, key, value); }
	public static void putBoolean(Context context, String key, boolean value) { setBoolean(context, key, value); }
	public static void putLong(Context context, String key, long value) { setLong(context, key, value); }
}
