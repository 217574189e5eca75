/*
 * Writes pay-screen steps to the debug log as a tag id followed by text, but only while the shared
 * static flag is on; init sets it and release clears it. order, payResult and coupon all build
 * their text and pass it through event, so they obey the same flag.
 */
package com.talvavan.pay;

import android.content.Context;

import com.talvavan.pay.model.CouponModel;

import oms.mmc.util.Logger;

/**
 * Writes the steps of one pay screen to the log: events, the order, the result and the coupon
 * used. Steps outside init ... release are not written.
 */
public class PayTracker {

    private static final String TAG = "PayTracker";
    /**
     * Static, so one init turns writing on for every caller until any caller calls release.
     */
    private static boolean tracking;

    public static void init() {
        tracking = true;
    }

    public static void release() {
        tracking = false;
    }

    public static void event(String tagId, String desc) {
        if (tracking) {
            Logger.debug(TAG, tagId + " " + desc);
        }
    }

    public static void order(String orderId, String subject, String amount, String module, CouponModel coupon, String discount) {
        event("order", orderId + " " + subject + " " + amount + " " + module + couponText(coupon, discount));
    }

    public static void payResult(String orderId, String subject, String amount, String channel, boolean success,
                                 String module, CouponModel coupon, String discount) {
        event(success ? "paid" : "unpaid", orderId + " " + subject + " " + amount + " " + channel + " " + module
                + couponText(coupon, discount));
    }

    public static void coupon(Context context, CouponModel coupon, String discount) {
        event("coupon", couponText(coupon, discount));
    }

    /**
     * Example: a coupon named "New" with discount "5" gives " New -5". No coupon gives an empty
     * string, so the line ends after the module.
     */
    private static String couponText(CouponModel coupon, String discount) {
        return coupon == null ? "" : " " + coupon.getName() + " -" + discount;
    }
}
