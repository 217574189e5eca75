/*
 * Runs one payment. pay stores the PayIntentParams and, based on the static currentFlow, builds an
 * order string with the matching utils class. PayOrderManager then creates the order, and the
 * returned remote id is handed to the matching helper. The helpers are created lazily by the
 * get...Controller methods and all report back through one ControllerListener. That listener turns
 * helper events into notifyPaySuccess, notifyPayFailure or notifyPayRefund, which post to the main
 * thread and call the PayCallback. currentFlow must be set, and its helper obtained, before pay,
 * because startPay uses the helper fields as they stand.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oms.mmc.R;
import oms.mmc.pay.alipay.AlipayHelper;
import oms.mmc.pay.alipay.AlipayUtils;
import oms.mmc.pay.callback.MMPayController;
import oms.mmc.pay.callback.MMPayUtils;
import oms.mmc.pay.gmpay.GmPayHelper;
import oms.mmc.pay.gmpay.GmPayUtils;
import oms.mmc.pay.gmpay.GooglePayExtra;
import oms.mmc.pay.unionpay.UnionPayHelper;
import oms.mmc.pay.unionpay.UnionPayUtils;
import oms.mmc.pay.wxpay.WXPay;
import oms.mmc.pay.wxpay.WXPayUtils;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值控制类
 */
public class MMCPayController {
    public static final String TAG = "MMCPayController";
    /**
     * Static, so the chosen flow is shared by every controller instance. NONE makes pay do
     * nothing.
     */
    public static MMCPayFlow currentFlow = MMCPayFlow.NONE;
    /**
     * These listeners receive the remote order id. The constructor adds one that copies the id
     * into payParams.orderId.
     */
    private List<ResultListener> resultListeners = new ArrayList<>();
    private PayOrderManager orderManager;
    private Context context;
    private PayCallback callback;
    private GmPayHelper googlePay;
    private MMPayController mmPay;
    private AlipayHelper alipay;
    private UnionPayHelper unionPay;
    private WXPay wxPay;
    private PayIntentParams payParams;
    private Handler handler;
    /**
     * Set by onGooglePayReady. Until then, GMPAY starts are deferred through pendingTask.
     */
    private boolean googlePayReady = false;
    private boolean mmPayReady = false;
    private ControllerListener eventListener;
    /**
     * Holds at most one deferred start. A newer order replaces one still waiting, and the field is
     * cleared once the task runs.
     */
    private DelayedTask pendingTask;

    /**
     * 记录一个延时任务，直到内购模块初始化完成之后，立马唤起内购界面
     */
    abstract class DelayedTask implements Runnable {
        String tag;

        public DelayedTask(String tag) {
            this.tag = tag;
        }

        /**
         * An empty own tag never matches, so an untagged task cannot be triggered by any readiness
         * event.
         */
        public boolean matchesTag(String otherTag) {
            if (TextUtils.isEmpty(this.tag)) {
                return false;
            }
            return this.tag.equals(otherTag);
        }
    }

    /**
     * A single listener shared by every helper. Each callback maps a helper event to one notify
     * method and prefers payParams fields over what the event carries.
     */
    private class ControllerListener implements PayEventListener {
        @Override
        public void onReady() {
        }

        @Override
        public void onSuccess(String result) {
            onOrderIdReceived(result);
        }

        @Override
        public void onError(String errCode, String errStr) {
            onPayFailed(errStr, errCode);
        }

        @Override
        public void onFailed(String msg) {
            // This is routed to onPayDataReady, so it reports through notifyPayRefund.
            onPayDataReady(msg);
        }

        @Override
        public void onPayDataReady(String paydata) {
            // Without stored params, the refund details come from paydata. Empty paydata gives all
            // nulls, a string that GooglePayExtra cannot parse is passed as the order id, and a
            // parsed extra supplies order id, recipient, pay id and service content.
            if (MMCPayController.this.payParams == null) {
                if (TextUtils.isEmpty(paydata)) {
                    MMCPayController.this.notifyPayRefund(null, null, null, null);
                    return;
                }
                GooglePayExtra googlePayExtra = GooglePayExtra.parse(paydata);
                if (googlePayExtra == null) {
                    MMCPayController.this.notifyPayRefund(paydata, null, null, null);
                    return;
                } else {
                    MMCPayController.this.notifyPayRefund(googlePayExtra.getOrderId(), googlePayExtra.getRecipient(), googlePayExtra.getPayId(), googlePayExtra.getServiceContent());
                    return;
                }
            }
            MMCPayController.this.notifyPayRefund(MMCPayController.this.payParams.orderId, MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, MMCPayController.this.payParams.serviceContent);
        }

        @Override
        public void onPayFailed(String paydata, String errorCode) {
            // Uses the same fallbacks as refunds. Only the branch with stored params forwards
            // errorCode.
            if (MMCPayController.this.payParams == null) {
                if (TextUtils.isEmpty(paydata)) {
                    MMCPayController.this.notifyPayFailure(null, null, null, null, null);
                    return;
                }
                GooglePayExtra googlePayExtra = GooglePayExtra.parse(paydata);
                if (googlePayExtra != null) {
                    MMCPayController.this.notifyPayFailure(googlePayExtra.getOrderId(), googlePayExtra.getRecipient(), googlePayExtra.getPayId(), googlePayExtra.getServiceContent(), null);
                    return;
                } else {
                    MMCPayController.this.notifyPayFailure(paydata, null, null, null, null);
                    return;
                }
            }
            MMCPayController.this.notifyPayFailure(MMCPayController.this.payParams.orderId, MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, MMCPayController.this.payParams.serviceContent, errorCode);
        }

        @Override
        public void onPayVerified(final String orderId, int errorCode, String durType, String paydata) {
            // With no params or no user id, the order is sent without a callback and success is
            // reported at once. Otherwise success waits for the server result, and a false result
            // becomes a failure with code "50000".
            if (MMCPayController.this.payParams == null || TextUtils.isEmpty(MMCPayController.this.payParams.userId)) {
                MMCPayController.this.orderManager.sendGooglePayOrder(errorCode, durType, paydata, null, null);
                onOrderIdReceived(orderId);
                return;
            }
            MMCPayController.this.orderManager.sendGooglePayOrder(errorCode, durType, paydata, null, new PayOrderManager.SuccessCallback() {
                @Override
                public void onSuccess(boolean b) {
                    if (b) {
                        ControllerListener.this.onOrderIdReceived(orderId);
                    } else {
                        ControllerListener.this.onPayFailed(orderId, "50000");
                    }
                }
            });
        }

        @Override
        public void onGooglePayReady() {
            // Readiness is recorded only if a helper exists. A pending task tagged "5", the
            // deferred GMPAY start, then runs once and is dropped.
            if (MMCPayController.this.googlePay != null) {
                MMCPayController.this.googlePayReady = true;
                if (MMCPayController.this.pendingTask != null && MMCPayController.this.pendingTask.matchesTag("5")) {
                    MMCPayController.this.pendingTask.run();
                    MMCPayController.this.pendingTask = null;
                }
            }
        }

        @Override
        public void onOrderIdReceived(String paydata) {
            // Three cases apply. With no params, success is reported only when paydata parses to a
            // GooglePayExtra; otherwise nothing is sent. With params but no orderId, the parsed
            // order id is used, or paydata itself if it does not parse. With params and an
            // orderId, that id is used. For example, orderId "" and an unparsable paydata "abc"
            // give notifyPaySuccess("abc", productId, serviceId, serviceContent).
            if (MMCPayController.this.payParams == null) {
                if (!TextUtils.isEmpty(paydata)) {
                    GooglePayExtra googlePayExtra = GooglePayExtra.parse(paydata);
                    if (googlePayExtra != null) {
                        MMCPayController.this.notifyPaySuccess(googlePayExtra.getOrderId(), googlePayExtra.getRecipient(), googlePayExtra.getPayId(), googlePayExtra.getServiceContent());
                    }
                }
            } else if (TextUtils.isEmpty(MMCPayController.this.payParams.orderId)) {
                String p = paydata;
                GooglePayExtra googlePayExtra2 = GooglePayExtra.parse(paydata);
                if (googlePayExtra2 != null) {
                    p = googlePayExtra2.getOrderId();
                }
                MMCPayController.this.notifyPaySuccess(p, MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, MMCPayController.this.payParams.serviceContent);
            } else {
                MMCPayController.this.notifyPaySuccess(MMCPayController.this.payParams.orderId, MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, MMCPayController.this.payParams.serviceContent);
            }
        }
    }

    /**
     * 充值流程类型
     */
    public enum MMCPayFlow {
        /**
         * 支付宝
         */
        ALIPAY,
        /**
         * 微信
         */
        WECHAT,
        /**
         * 银联
         */
        UNIONPAY,
        /**
         * Google Pay
         */
        GMPAY,
        MMPAY,
        /**
         * 空实现
         */
        NONE
    }

    public static interface PayCallback {
        void onSuccess(String recipient, String p_id, ServiceContent p_attach);

        void onFailure(String p_remoteOrderId, String p_id, ServiceContent p_attach);

        void onRefund(String p_remoteOrderId, String p_id, ServiceContent p_attach);
    }

    /**
     * When the callback implements this interface, the notify methods call only these variants,
     * whose first argument is the order id.
     */
    public static interface PayCallbackWithContent extends PayCallback {
        void onSuccessWithContent(String remoteId, String recipient, String p_id, ServiceContent p_attach);

        void onFailureWithContent(String remoteId, String p_remoteOrderId, String p_id, ServiceContent p_attach);

        void onRefundWithContent(String remoteId, String p_remoteOrderId, String p_id, ServiceContent p_attach);
    }

    /**
     * A versioned content string attached to an order. It travels either as an encoded JSON string
     * or through a Parcel.
     */
    public static class ServiceContent implements Parcelable {
        public static final Creator<ServiceContent> CREATOR = new Creator<ServiceContent>() {
            @Override
            public ServiceContent createFromParcel(Parcel source) {
                return new ServiceContent(source);
            }

            @Override
            public ServiceContent[] newArray(int size) {
                return new ServiceContent[size];
            }
        };
        private int version;
        private String content;

        public ServiceContent(int version, String content) {
            this.version = version;
            this.content = content;
        }

        public static ServiceContent parse(String encodeServiceContent) {
            try {
                // Reverses toEncodedString. PayCodec decodes the input, and the bytes are read as
                // UTF-8 JSON that needs an integer "version" and a string "content". Any failure,
                // including a missing key, is logged and yields null.
                String jsonString = new String(PayCodec.decode(encodeServiceContent), "UTF-8");
                JSONObject json = new JSONObject(jsonString);
                int version = json.getInt("version");
                return new ServiceContent(version, json.getString("content"));
            } catch (Exception e) {
                Logger.error(MMCPayController.TAG, "parseServiceContent执行出错", e);
                return null;
            }
        }

        public String toEncodedString() {
            JSONObject json = new JSONObject();
            try {
                json.put("version", this.version);
                json.put("content", this.content);
            } catch (JSONException e) {
                Logger.error(MMCPayController.TAG, "getContentString执行出错", e);
            }
            // Encodes the JSON object with the keys "version" and "content" through PayCodec,
            // which is the format parse expects.
            return PayCodec.encode(json.toString());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor: version first, then content.
            dest.writeInt(this.version);
            dest.writeString(this.content);
        }

        protected ServiceContent(Parcel in) {
            this.version = in.readInt();
            this.content = in.readString();
        }

        public String getContent() {
            return this.content;
        }
    }

    /**
     * 充值事件监听
     */
    public interface ResultListener {
        void onResult(String remoteId, int errorCode);
    }

    public MMCPayController(Context activity, PayCallback callback) {
        this.context = activity;
        this.callback = callback;
        this.eventListener = new ControllerListener();
        this.orderManager = PayOrderManager.getInstance(this.context);
        // Bound to the main looper, so callbacks reach the UI thread whichever thread a helper
        // reports on.
        this.handler = new Handler(Looper.getMainLooper());
        // Copies each reported remote id into payParams.orderId. ControllerListener prefers that
        // field when it builds success, failure and refund reports.
        addResultListener(new ResultListener() {
            @Override
            public void onResult(String remoteId, int errcode) {
                if (MMCPayController.this.payParams != null) {
                    MMCPayController.this.payParams.orderId = remoteId;
                }
            }
        });
    }

    public void addResultListener(ResultListener listener) {
        // A null listener is ignored rather than added.
        if (listener != null) {
            this.resultListeners.add(listener);
        }
    }

    public WXPay getWxPayController(Activity activity) {
        // Created on the first call and reused afterwards. The activity passed on later calls is
        // ignored; the Google Pay, UnionPay and Alipay getters work the same way.
        if (this.wxPay == null) {
            this.wxPay = new WXPay(activity, this.eventListener);
        }
        return this.wxPay;
    }

    public GmPayHelper getGooglePayController(Activity activity, String[] appIds, String[] rsas, String[] backUrls) {
        return getGooglePayController(activity, appIds, rsas, backUrls, null);
    }

    public GmPayHelper getGooglePayController(Activity activity, String[] appIds, String[] rsas, String[] backUrls, GmPayHelper.InitListener listener) {
        // startSetup runs only when the helper is first created. Readiness arrives later through
        // onGooglePayReady.
        if (this.googlePay == null) {
            this.googlePay = new GmPayHelper(activity, appIds, rsas, backUrls, this.eventListener, listener);
            this.googlePay.startSetup();
        }
        return this.googlePay;
    }

    public UnionPayHelper getUnionPayController(Activity activity) {
        if (this.unionPay == null) {
            this.unionPay = new UnionPayHelper(activity, this.eventListener);
        }
        return this.unionPay;
    }

    /**
     * Only the WXPay callback and the GmPayHelper are released here. The Alipay and UnionPay
     * helpers are left as they are.
     */
    public void release() {
        if (this.wxPay != null) {
            this.wxPay.unregisterCallback();
        }
        if (this.googlePay != null) {
            this.googlePay.dispose();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the helper of the active flow, so a result arriving under another
        // flow is ignored.
        if (this.googlePay != null && currentFlow == MMCPayFlow.GMPAY) {
            this.googlePay.handleActivityResult(requestCode, resultCode, data);
        }
        if (this.unionPay != null && currentFlow == MMCPayFlow.UNIONPAY) {
            this.unionPay.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void pay(Activity activity, PayIntentParams params) {
        // With flow NONE the call is ignored, no callback fires and payParams keeps its old value.
        if (currentFlow != MMCPayFlow.NONE) {
            this.payParams = params;
            startPay(activity);
        }
    }

    private void startPay(final Activity activity) {
        String payCode = null;
        // Each flow builds its order string from different payParams fields. Only WECHAT uses
        // wxAppId, and only MMPAY uses price.
        if (currentFlow == MMCPayFlow.ALIPAY) {
            payCode = AlipayUtils.buildOrderContent(activity, this.payParams.appId, this.payParams.productId, this.payParams.serviceId, this.payParams.serviceContent, this.payParams.subject, this.payParams.body, this.payParams.prizeId, this.payParams.userId, this.payParams.extraParams);
        } else if (currentFlow == MMCPayFlow.WECHAT) {
            payCode = WXPayUtils.buildOrderContent(activity, this.payParams.appId, this.payParams.productId, this.payParams.serviceId, this.payParams.serviceContent, this.payParams.subject, this.payParams.body, this.payParams.wxAppId, this.payParams.prizeId, this.payParams.userId, this.payParams.extraParams);
        } else if (currentFlow == MMCPayFlow.UNIONPAY) {
            payCode = UnionPayUtils.buildOrderContent(activity, this.payParams.appId, this.payParams.productId, this.payParams.serviceId, this.payParams.serviceContent, this.payParams.prizeId, this.payParams.userId, this.payParams.extraParams);
        } else if (currentFlow == MMCPayFlow.GMPAY) {
            payCode = GmPayUtils.buildOrderContent(activity, this.payParams.appId, this.payParams.productId, this.payParams.serviceId, this.payParams.serviceContent, this.payParams.prizeId, this.payParams.userId, this.payParams.extraParams);
        } else if (currentFlow == MMCPayFlow.MMPAY) {
            payCode = MMPayUtils.buildOrderContent(activity, this.payParams.appId, this.payParams.productId, this.payParams.serviceId, this.payParams.serviceContent, this.payParams.price);
        }
        // An empty order string fails at once, before any order request is made.
        if (TextUtils.isEmpty(payCode)) {
            notifyPayFailure(null, null, null, null, null);
            return;
        }
        Logger.debug(TAG, "[PAY] [Order] [Add] 支付第一步请求添加订单时候开发者生成的ServiceContent内容:\n" + this.payParams.serviceContent.getContent());
        final String orderInfo = payCode;
        // The order response decides the next step. A code of 0 or an empty remote id offers a
        // retry, code 2 completes as a free order, and any other code continues with the flow's
        // own payment step.
        this.orderManager.requestOrderWithDialog(activity, payCode, new ResultListener() {
            @Override
            public void onResult(String remoteId, final int responseCode) {
                // Nothing happens once the activity is finishing, so no dialog opens on a closing
                // screen.
                if (!DensityUtil.isActivityFinishing(activity)) {
                    if (responseCode == 0 || TextUtils.isEmpty(remoteId)) {
                        Logger.debug(MMCPayController.TAG, "[PAY] 支付重试");
                        // The retry dialog receives this same listener, so a retried request comes
                        // back through this branching.
                        PayHelper.showRetryDialog(activity, orderInfo, this, MMCPayController.this.orderManager, MMCPayController.this);
                    } else if (responseCode == 2) {
                        Logger.debug(MMCPayController.TAG, "[PAY] 免单");
                        // Free orders are finished by PayHelper with the stored product details
                        // and the result listeners, without any payment helper.
                        PayHelper.payFree(remoteId, responseCode, MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, MMCPayController.this.payParams.serviceContent, MMCPayController.this.resultListeners, MMCPayController.this);
                    } else {
                        Logger.debug(MMCPayController.TAG, "[PAY] 正常支付");
                        try {
                            DelayedTask delayedTask;
                            if (MMCPayController.currentFlow == MMCPayFlow.ALIPAY) {
                                AlipayUtils.handleOrderResponse(activity, MMCPayController.this.alipay, remoteId, responseCode, MMCPayController.this.resultListeners);
                            } else if (MMCPayController.currentFlow == MMCPayFlow.WECHAT) {
                                WXPayUtils.handleOrderResponse(activity, MMCPayController.this.wxPay, remoteId, responseCode, MMCPayController.this.payParams.wxAppId, MMCPayController.this.resultListeners);
                            } else if (MMCPayController.currentFlow == MMCPayFlow.UNIONPAY) {
                                UnionPayUtils.handleOrderResponse(activity, MMCPayController.this.unionPay, remoteId, responseCode, MMCPayController.this.resultListeners);
                            } else if (MMCPayController.currentFlow == MMCPayFlow.GMPAY) {
                                // GMPAY and MMPAY need the order id extracted from the raw
                                // response. An empty id fails the payment while still reporting
                                // the stored product details.
                                String orderId = PayHelper.getOrderIdFromResult(remoteId);
                                if (TextUtils.isEmpty(orderId)) {
                                    Logger.debug(MMCPayController.TAG, "[GMPay] getOrderIdFromResult 为空");
                                    MMCPayController.this.notifyPayFailure(null, MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, MMCPayController.this.payParams.serviceContent, null);
                                    return;
                                }
                                final GooglePayExtra extra = new GooglePayExtra(MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, orderId, MMCPayController.this.payParams.serviceContent);
                                // If the helper is ready, the purchase starts now and any older
                                // deferred task is discarded. Otherwise a toast is shown and the
                                // start waits in pendingTask, tagged "5", for onGooglePayReady.
                                if (MMCPayController.this.googlePayReady) {
                                    MMCPayController.this.pendingTask = null;
                                    MMCPayController.this.startGooglePay(activity, MMCPayController.this.googlePay, responseCode, MMCPayController.this.payParams.serviceId, extra);
                                    return;
                                }
                                Toast.makeText(activity, R.string.com_velviria_pay_init, Toast.LENGTH_LONG).show();
                                MMCPayController controller = MMCPayController.this;
                                delayedTask = new DelayedTask("5") {
                                    @Override
                                    public void run() {
                                        MMCPayController.this.startGooglePay(activity, MMCPayController.this.googlePay, responseCode, MMCPayController.this.payParams.serviceId, extra);
                                    }
                                };
                                controller.pendingTask = delayedTask;
                                return;
                            } else if (MMCPayController.currentFlow == MMCPayFlow.MMPAY) {
                                final String mmOrderId = PayHelper.getOrderIdFromResult(remoteId);
                                if (TextUtils.isEmpty(mmOrderId)) {
                                    Logger.debug(MMCPayController.TAG, "[MMPay] getOrderIdFromResult 为空");
                                    MMCPayController.this.notifyPayFailure(null, MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, MMCPayController.this.payParams.serviceContent, null);
                                    return;
                                }
                                // Uses the same deferral as GMPAY, but with the tag "3".
                                if (MMCPayController.this.mmPayReady) {
                                    MMCPayController.this.pendingTask = null;
                                    MMCPayController.this.startMMPay(activity, MMCPayController.this.mmPay, mmOrderId, responseCode, MMCPayController.this.payParams.mmPayDealId);
                                    return;
                                }
                                Toast.makeText(activity, R.string.com_velviria_pay_init, Toast.LENGTH_LONG).show();
                                MMCPayController controller = MMCPayController.this;
                                delayedTask = new DelayedTask("3") {
                                    @Override
                                    public void run() {
                                        MMCPayController.this.startMMPay(activity, MMCPayController.this.mmPay, mmOrderId, responseCode, MMCPayController.this.payParams.mmPayDealId);
                                    }
                                };
                                controller.pendingTask = delayedTask;
                                return;
                            } else {
                                return;
                            }
                        } catch (Exception e) {
                            // Any exception in the flow-specific step becomes a failure report
                            // without an order id.
                            Logger.error(MMCPayController.TAG, "[PAY] pay方法执行出错", e);
                            e.printStackTrace();
                            MMCPayController.this.notifyPayFailure(null, MMCPayController.this.payParams.productId, MMCPayController.this.payParams.serviceId, MMCPayController.this.payParams.serviceContent, null);
                        }
                    }
                }
            }
        });
    }

    public AlipayHelper getAlipayController(Activity activity) {
        if (this.alipay == null) {
            this.alipay = new AlipayHelper(activity, this.eventListener);
        }
        return this.alipay;
    }

    public void postToMainThread(Runnable runnable) {
        // Every notify method goes through this post, so callbacks run on the main thread after
        // the current call returns.
        this.handler.post(runnable);
    }

    public void notifyPaySuccess(final String orderId, final String recipient, final String p_id, final ServiceContent p_attach) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // A callback implementing PayCallbackWithContent also receives the order id, while
                // a plain PayCallback gets only recipient, product id and content. A null callback
                // drops the event.
                if (MMCPayController.this.callback != null) {
                    if (MMCPayController.this.callback instanceof PayCallbackWithContent) {
                        ((PayCallbackWithContent) MMCPayController.this.callback).onSuccessWithContent(orderId, recipient, p_id, p_attach);
                    } else {
                        MMCPayController.this.callback.onSuccess(recipient, p_id, p_attach);
                    }
                }
            }
        });
    }

    public void notifyPayFailure(final String orderId, final String remoteOrderId, final String p_id, final ServiceContent p_attach, String errorCode) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (MMCPayController.this.callback != null) {
                    if (MMCPayController.this.callback instanceof PayCallbackWithContent) {
                        ((PayCallbackWithContent) MMCPayController.this.callback).onFailureWithContent(orderId, remoteOrderId, p_id, p_attach);
                    } else {
                        MMCPayController.this.callback.onFailure(remoteOrderId, p_id, p_attach);
                    }
                }
            }
        });
    }

    public void notifyPayRefund(final String orderId, final String remoteOrderId, final String p_id, final ServiceContent p_attach) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (MMCPayController.this.callback != null) {
                    if (MMCPayController.this.callback instanceof PayCallbackWithContent) {
                        ((PayCallbackWithContent) MMCPayController.this.callback).onRefundWithContent(orderId, remoteOrderId, p_id, p_attach);
                    } else {
                        MMCPayController.this.callback.onRefund(remoteOrderId, p_id, p_attach);
                    }
                }
            }
        });
    }

    private void startMMPay(Activity activity, MMPayController payController, String orderId, int errcode, String dealid) {
        // Listeners get the order id before the payment starts, so payParams.orderId is
        // already set by then.
        PayHelper.notifyPayListeners(this.resultListeners, orderId, errcode);
        payController.pay(activity, orderId, dealid, this.eventListener);
    }

    private void startGooglePay(Activity activity, GmPayHelper payController, int errcode, String payId, GooglePayExtra extra) {
        // As in startMMPay, listeners get the order id first. The purchase then uses a random int
        // from 868 to 967 (nextInt(100) gives 0 to 99, plus 868) and passes the order id as both
        // of the last two arguments.
        PayHelper.notifyPayListeners(this.resultListeners, extra.getOrderId(), errcode);
        Random random = new Random();
        payController.purchase(activity, payId, random.nextInt(100) + 868, extra.getOrderId(), extra.getOrderId());
    }
}
