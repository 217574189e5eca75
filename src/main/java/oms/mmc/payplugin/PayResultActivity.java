/*
 * Base for pay modules that live in an Activity without being one, exposing lifecycle-style
 * methods and an onActivityResult hook. setContext rejects anything that is not an Activity, so
 * getActivity's cast holds once a context is set. Subclasses report through the notify helpers,
 * each of which does nothing when no listener is set. The static dispatchPayResult decodes a pay
 * screen's result Intent and routes it to a MMCPayController callback, possibly redirected to the
 * module's parent page.
 */
package oms.mmc.payplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.util.Logger;

public abstract class PayResultActivity extends ContextHolder {
    protected static final String logTag = "a";
    protected PayCallback payListener;

    public void onPreCreate(Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
        // onCreate and restoreState both run onPreCreate, so setup placed there happens on a fresh
        // start and on a restore alike.
        onPreCreate(savedInstanceState);
    }

    public void restoreState(Bundle savedInstanceState) {
        onPreCreate(savedInstanceState);
    }

    /**
     * Nothing is held that needs releasing.
     */
    public void release() {
    }

    public void onDestroy() {
        // onDestroy only calls release, so subclasses free resources by overriding release.
        release();
    }

    protected void notifyPay(String desc) {
        if (payListener != null) {
            payListener.getSexagenaryDesc(desc);
        }
    }

    public void setPayListener(PayCallback payListener) {
        this.payListener = payListener;
    }

    public void setPayCallback(PayCallback payListener) {
        // Alias of setPayListener, so a later call to either one replaces the listener.
        setPayListener(payListener);
    }

    public void onPayBegin() {
    }

    /**
     * The module whose pay dialog this module's screen also offers (the Tai Sui home offers the
     * almanac package); null when there is none.
     */
    public PayResultActivity getParentPage() {
        return null;
    }

    public Activity getActivity() {
        // Before setContext has run, the context is null and this returns null.
        return (Activity) context;
    }

    /**
     * 生命周期函数
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void dispatchPayResult(int requestCode, int resultCode, Intent data) {
        // This instance method only forwards to the subclass's onActivityResult and is separate
        // from the static overload below.
        onActivityResult(requestCode, resultCode, data);
    }

    protected void notifyPayFinished() {
        if (payListener != null) {
            payListener.onPayFinished();
        }
    }

    protected void notifyPayCancelled() {
        if (payListener != null) {
            payListener.onPayCancelled();
        }
    }

    @Override
    protected void setContext(Context context) {
        if (!(context instanceof Activity)) {
            // 不是从activity中来的是不可行的
            throw new IllegalArgumentException("context must from activity");
        }
        super.setContext(context);
    }

    public static void dispatchPayResult(int resultCode, Intent data, MMCPayController.PayCallback callback) {

        // A null callback throws. Every other missing piece is reported to the callback as a
        // failure instead.
        if (callback == null) {
            throw new IllegalArgumentException("onOrderResult是空的");
        }
        // A null Intent is reported as a failure with every field null, using the WithContent
        // variant when the callback implements it.
        if (data == null) {
            if (callback instanceof MMCPayController.PayCallbackWithContent) {
                MMCPayController.PayCallbackWithContent callbackWithContent = (MMCPayController.PayCallbackWithContent) callback;
                callbackWithContent.onFailureWithContent(null, null, null, null);
            } else {
                callback.onFailure(null, null, null);
            }

            return;
        }


        // All result fields travel as one Parcelable extra under this key.
        PayIntentParams params = data.getParcelableExtra("com_velviria_pay_intent_params");

        if (params == null) {
            // resultCode is logged because it is the only information left.
            Logger.log(logTag, "支付界面返回的数据为空,resultCode=" + resultCode);
            if (callback instanceof MMCPayController.PayCallbackWithContent) {
                MMCPayController.PayCallbackWithContent callbackWithContent = (MMCPayController.PayCallbackWithContent) callback;
                callbackWithContent.onFailureWithContent(null, null, null, null);
            } else {
                callback.onFailure(null, null, null);
            }
            return;
        }

        // A payment that the parent page's dialog started, for any item but the Tai Sui lamp that
        // this module sells itself, is the parent page's to save and report.
        PayResultActivity parent = callback instanceof PayResultActivity ? ((PayResultActivity) callback).getParentPage() : null;
        // The swap needs a callback that is a PayResultActivity whose parent also implements
        // PayCallback. With such a parent, a serviceId of "abc" routes to the parent, while one
        // starting with the prefix keeps the original callback. String.valueOf turns a null
        // serviceId into "null", so that case is redirected too.
        if (parent instanceof MMCPayController.PayCallback && !String.valueOf(params.serviceId).startsWith("mlltaibaisuidengyongjiu")) {
            callback = (MMCPayController.PayCallback) parent;
        }

        // 1001 maps to success, 1002 to failure and 1003 to refund, and only the WithContent
        // variants also receive orderId. Any other resultCode reaches the end without calling the
        // callback.
        if (resultCode == 1001) {
            if (callback instanceof MMCPayController.PayCallbackWithContent) {
                MMCPayController.PayCallbackWithContent callbackWithContent = (MMCPayController.PayCallbackWithContent) callback;
                callbackWithContent.onSuccessWithContent(params.orderId, params.productId, params.serviceId, params.serviceContent);
            } else {
                callback.onSuccess(params.productId, params.serviceId, params.serviceContent);
            }
            return;
        } else if (resultCode == 1002) {
            if (callback instanceof MMCPayController.PayCallbackWithContent) {
                MMCPayController.PayCallbackWithContent callbackWithContent = (MMCPayController.PayCallbackWithContent) callback;
                callbackWithContent.onFailureWithContent(params.orderId, params.productId, params.serviceId, params.serviceContent);
            } else {
                callback.onFailure(params.productId, params.serviceId, params.serviceContent);
            }
            return;
        } else if (resultCode == 1003) {
            if (callback instanceof MMCPayController.PayCallbackWithContent) {
                MMCPayController.PayCallbackWithContent callbackWithContent = (MMCPayController.PayCallbackWithContent) callback;
                callbackWithContent.onRefundWithContent(params.orderId, params.productId, params.serviceId, params.serviceContent);
            } else {
                callback.onRefund(params.productId, params.serviceId, params.serviceContent);
            }
            return;
        }


    }
}
