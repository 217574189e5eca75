/*
 * Writes sign-in events to the debug log under the tag LoginTracker, one line per event, each
 * starting with a word that names the event.
 */
package com.velviria.talvavan.login.account;

import android.util.Log;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

/**
 * Sign-in analytics. No analytics service is contacted here: the reports go to the log.
 */
public class LoginTracker {

    private static final String TAG = "LoginTracker";

    /**
     * Values are joined with single spaces, so a null value shows as "null"; userInfo must not be
     * null, since its id is read.
     */
    public static void reportLoginInfo(TalvavanUserInFo userInfo, String birthday, String gender, String married, String work) {
        Log.d(TAG, "login " + userInfo.getUserId() + " " + birthday + " " + gender + " " + married + " " + work);
    }

    public static void reportUpdateInfo(TalvavanUserInFo userInfo, String birthday, String gender, String married, String work) {
        Log.d(TAG, "update " + userInfo.getUserId() + " " + birthday + " " + gender + " " + married + " " + work);
    }

    public static void reportUser(TalvavanUserInFo userInfo) {
        Log.d(TAG, "user " + userInfo.getUserId());
    }

    public static void logLoginType(String loginType) {
        Log.d(TAG, "login type " + loginType);
    }

    public static void onLogout() {
        Log.d(TAG, "logout");
    }

    public static void onRegister() {
        Log.d(TAG, "register");
    }
}
