package oms.mmc.pay.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import oms.mmc.pay.PayEventListener;

/**
 * Mobile-operator billing. No operator billing service is reachable in this build, so every
 * payment is answered as failed.
 */
public class MMPayController {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void pay(Activity activity, final String orderId, String dealId, final PayEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayFailed(orderId, "-1");
            }
        });
    }
}
