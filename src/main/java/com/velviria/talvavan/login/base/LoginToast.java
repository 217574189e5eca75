/*
 * Shows short toasts for the login screens through one shared instance that remembers the last
 * toast, so each new message cancels the one before it.
 */
package com.velviria.talvavan.login.base;

import android.content.Context;
import android.widget.Toast;

/**
 * The login screens' toast: a new message replaces the one still showing.
 */
public class LoginToast {

    private static final LoginToast instance = new LoginToast();

    private Toast toast;

    public static LoginToast getInstance() {
        return instance;
    }

    public void show(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public void showToast(Context context, int resId) {
        show(context, resId);
    }

    public void showToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used so the toast holds no reference to the calling screen.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
