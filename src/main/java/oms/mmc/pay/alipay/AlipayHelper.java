package oms.mmc.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import oms.mmc.pay.PayEventListener;
import oms.mmc.util.Logger;

/**
 * Pays an order with the Alipay SDK. PayTask blocks until Alipay answers, so it runs on its own
 * thread; the answer reaches the listener on the main thread: 9000 paid, 6001 left by the user,
 * anything else failed.
 */
public class AlipayHelper {

    private final Activity activity;
    private final PayEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AlipayHelper(Activity activity, PayEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(final String orderId, final String payInfo) {
        new Thread() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo, true);
                Logger.debug("AlipayHelper", "[AliPay] 支付结果:" + result);
                final String status = readStatus(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            listener.onOrderIdReceived(orderId);
                        } else if ("6001".equals(status)) {
                            listener.onPayDataReady(orderId);
                        } else {
                            listener.onPayFailed(orderId, status);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The value of resultStatus in "resultStatus={9000};memo={...};result={...}".
     */
    static String readStatus(String result) {
        if (result != null) {
            for (String part : result.split(";")) {
                if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                    return part.substring("resultStatus={".length(), part.length() - 1);
                }
            }
        }
        return null;
    }
}
