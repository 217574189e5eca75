package oms.mmc.pay.gmpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import oms.mmc.pay.PayEventListener;
import oms.mmc.util.Logger;

/**
 * Google Play in-app purchases. No Google Play billing service is reachable in this build: setup
 * reports that it is unavailable, so the controller never becomes ready for Google Play, and a
 * purchase is answered as failed.
 */
public class GmPayHelper {

    public interface InitListener {
        void onInitFinished(boolean success);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PayEventListener listener;
    private InitListener initListener;

    public GmPayHelper(Activity activity, String[] appIds, String[] rsas, String[] backUrls,
                       PayEventListener listener, InitListener initListener) {
        this.listener = listener;
        this.initListener = initListener;
    }

    public void startSetup() {
        Logger.debug("GmPayHelper", "[GMPay] Google Play 支付服务不可用");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.onInitFinished(false);
                }
            }
        });
    }

    public void purchase(Activity activity, String payId, int requestCode, final String orderId, String payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayFailed(orderId, "3");
                }
            }
        });
    }

    /**
     * No purchase screen is ever opened, so no result belongs to this helper.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("GmPayHelper", "[GMPay] 忽略结果 requestCode=" + requestCode);
    }

    public void dispose() {
        listener = null;
        initListener = null;
    }
}
