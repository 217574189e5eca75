/*
 * Process-wide holder for one activity and its PayCallback, created lazily on the first
 * getInstance call through the holder class. register overwrites the previous pair, and
 * getCallback hands out the callback only while that activity is set and not finishing.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;

public class WXPayManager {
    private Activity activity;
    private PayCallback callback;

    private static class SingletonHolder {
        private static final WXPayManager INSTANCE = new WXPayManager();
    }

    private WXPayManager() {
    }

    static public WXPayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public PayCallback getCallback() {
        if (activity != null && !activity.isFinishing() && callback != null) {
            return callback;
        }
        return null;
    }

    public void clear() {
        callback = null;
        activity = null;
    }
}
