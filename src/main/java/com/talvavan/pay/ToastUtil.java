/*
 * Shows short toasts from either text or a string resource, and does nothing when the context is
 * null.
 */
package com.talvavan.pay;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices of the pay and sign-in screens.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the text form, but takes a resource id, which Toast looks up through the context.
     */
    public static void show(Context context, int messageId) {
        if (context != null) {
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        }
    }
}
