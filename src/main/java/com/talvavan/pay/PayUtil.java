package com.talvavan.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays with what the pay service handed out for a channel, and the pay screen's time helpers.
 * Alipay answers through the callback; WeChat and the web pages answer by the order's state, which
 * the screen asks for when it comes back.
 */
public class PayUtil {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    /**
     * data is the order text Alipay is given.
     */
    public void payAlipay(final Activity activity, final String data, final PayCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(data, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (result.startsWith("resultStatus={9000}")) {
                            callback.onPaySuccess();
                        } else if (result.startsWith("resultStatus={6001}")) {
                            callback.onPayCancel();
                        } else {
                            callback.onPayFailure();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * data is the WeChat pay request: appid, partnerid, prepayid, noncestr, timestamp, package, sign.
     */
    public void payWechatApp(Activity activity, String data, PayCallback callback) {
        try {
            JSONObject json = new JSONObject(data);
            IWXAPI api = WXAPIFactory.createWXAPI(activity, json.getString("appid"));
            if (api.getWXAppSupportAPI() < 570425345) {
                ToastUtil.show(activity, R.string.pay_wechat_unavailable);
                callback.onPayFailure();
                return;
            }
            api.registerApp(json.getString("appid"));
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            Logger.error("PayUtil", "微信支付参数错误", e);
            callback.onPayFailure();
        }
    }

    /**
     * data is the address of WeChat's pay page.
     */
    public void payWechatH5(Activity activity, String data, PayCallback callback) {
        openPage(activity, data, callback);
    }

    /**
     * data is the address of Alipay's pay page.
     */
    public void payAlipayWap(Activity activity, String data, PayCallback callback) {
        openPage(activity, data, callback);
    }

    private void openPage(Activity activity, String url, PayCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            callback.onPayFailure();
        }
    }

    /**
     * Answers that come after this are dropped.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The time in milliseconds; 0 when the text does not fit the pattern.
     */
    public static long parseDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long hoursUntil(long time) {
        return (time - System.currentTimeMillis()) / (60 * 60 * 1000L);
    }

    /**
     * "2天03:04:05", or "03:04:05" under a day.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }

    /**
     * "mm:ss".
     */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isWechatAvailable(Context context) {
        return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
    }

    /**
     * True when the screen is gone, so a late answer has nowhere to go.
     */
    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /**
     * This app has no consultant service, so the consult entries do nothing.
     */
    public static ConsultService getConsultService() {
        return null;
    }
}
