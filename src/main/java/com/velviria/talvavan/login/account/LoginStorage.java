package com.velviria.talvavan.login.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved sign-in state: the token JSON, the user JSON, the logout flag and the detected country.
 */
public class LoginStorage {

    private static final String PREFS_NAME = "talvavan_login";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LOGOUT = "logout_flag";
    private static final String KEY_COUNTRY = "country_id";
    private static final String KEY_COUNTRY_TIME = "country_time";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToken(Context context, String token) {
        // A new token ends the logged-out state.
        getPrefs(context).edit().putString(KEY_TOKEN, token).remove(KEY_LOGOUT).apply();
    }

    public static String getToken(Context context) {
        return getPrefs(context).getString(KEY_TOKEN, "");
    }

    public static void saveUserInfo(Context context, String userInfo) {
        getPrefs(context).edit().putString(KEY_USER_INFO, userInfo).apply();
    }

    public static String getUserInfo(Context context) {
        return getPrefs(context).getString(KEY_USER_INFO, "");
    }

    /**
     * Drops the token and the user and marks the logged-out state, which stays until the next
     * token is saved. The country is kept.
     */
    public static void clear(Context context) {
        getPrefs(context).edit().remove(KEY_TOKEN).remove(KEY_USER_INFO).putBoolean(KEY_LOGOUT, true).apply();
    }

    public static boolean hasLogoutFlag(Context context) {
        return getPrefs(context).getBoolean(KEY_LOGOUT, false);
    }

    public static void clearLogoutFlag(Context context) {
        getPrefs(context).edit().remove(KEY_LOGOUT).apply();
    }

    public static void saveCountry(Context context, String countryId, long time) {
        getPrefs(context).edit().putString(KEY_COUNTRY, countryId).putLong(KEY_COUNTRY_TIME, time).apply();
    }

    public static String getCountryCode(Context context) {
        return getPrefs(context).getString(KEY_COUNTRY, "");
    }
}
