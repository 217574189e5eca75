/*
 * Drives domestic payment through a pay controller: the constructor creates only the requested
 * channel handlers, and the pay dialog hides the buttons of absent channels, WeChat when it is not
 * installed, and always the other-pay button. The pay methods pass the current order fields to the
 * matching controller start method. Results come back to this object as the controller's callback;
 * success is passed on, while a failure or cancel either reopens the pay dialog once, when
 * retrying is flagged, or goes to the caller's callback.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import oms.mmc.R$style;
import oms.mmc.app.MMCApplication;
import oms.mmc.pay.alipay.AliPayHandler;
import oms.mmc.pay.unionpay.UnionPayHandler;
import oms.mmc.pay.util.PayLog;
import oms.mmc.pay.wxpay.WXPayHandler;
import oms.mmc.util.PackageUtil;
import oms.mmc.widget.PayDialog;

public class InlandPay implements PayCallback {
	static final String TAG = InlandPay.class.getSimpleName();

	Activity activity;
	PayCallback payCallback;
	PayDialog payDialog;
	private MMCPayController payController;
	private AliPayHandler alipayPay;
	WXPayHandler wxPay;
	private UnionPayHandler unionPay;
	String productId;
	MMCPayController$ServiceContent serviceContent;
	String orderId;
	private float amount;
	private String subject;
	private String body;
	private String notifyUrl;
	private boolean needRetry;
	String outTradeNo;
	InlandPay$Flow flow = InlandPay$Flow.NONE;

	/**
	 * When true, the next failure or cancel reopens the pay dialog instead of reaching
	 * payCallback; after any result callback here it is false.
	 */
	private boolean retryingPay = false;

	/**
	 * 内地支付, 支付宝支付始终可用, subject和body不使用
	 * 
	 * @param activity
	 * @param subject
	 * @param body
	 * @param wxpay
	 *            是否需要微信支付
	 * @param unionpay
	 *            是否需要银联支付
	 * @param paycallback
	 */
	public InlandPay(Activity activity, String subject, String body,
			boolean wxpay, boolean unionpay, PayCallback paycallback) {
		// Subject and body are dropped and Alipay is always requested, so this form only chooses
		// whether WeChat and UnionPay appear.
		this(activity, true, wxpay, unionpay, paycallback);
	}

	/**
	 * 内地支付, 仅支付宝,微信支付,银联支付, 不需要的支付方式不会出现在列表中
	 * 
	 * @param activity
	 * @param alipay
	 *            是否需要支付宝支付
	 * @param wxpay
	 *            是否需要微信支付
	 * @param unionpay
	 *            是否需要银联支付
	 * @param payCallback
	 */
	public InlandPay(Activity activity, boolean alipay, boolean wxpay,
			boolean unionpay, PayCallback payCallback) {
		this.activity = activity;
		this.payCallback = payCallback;
		// Passing this as the controller's callback is what lets pay results reach onPaySuccess,
		// onPayFail and onPayCancel below.
		payController = new MMCPayController(activity, null, this);

		if (alipay) {
			alipayPay = payController.createAliPay(this.activity);
		}
		if (wxpay) {
			wxPay = payController.createWXPay(this.activity);
			// WeChat also gets a result handler on the controller and an activity callback
			// registered with the application.
			payController.setWXPayHandler(new WxPayResultHandler(this));
			MMCApplication.registerActivityCallback(activity, new InlandPayActivityCallback(this));
		}
		if (unionpay) {
			unionPay = payController.createUnionPay(this.activity);
		}
	}

	/**
	 * Reads the order id, product id, service content, amount, subject, body and notify URL from
	 * fields at call time, so they must hold the current order first.
	 */
	final void payAlipay() {
		payController.startAliPay(activity, alipayPay, orderId, productId,
				serviceContent, amount, subject, body, notifyUrl);
	}

	final void payWxpay() {
		payController.startWXPay(activity, wxPay, orderId, productId,
				serviceContent, subject, body, needRetry, notifyUrl);
	}

	final void payUnionpay() {
		payController.startUnionPay(activity, unionPay, orderId, productId,
				serviceContent, subject, body, notifyUrl);
	}

	/**
	 * 弹出安装微信对话框
	 */
	final void showInstallWxDialog() {
		DialogInterface.OnClickListener listener = new InstallWxClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("\u63d0\u793a\uff01");
		builder.setMessage("\u5b89\u88c5\u5fae\u4fe1\uff1f");
		builder.setNeutralButton("\u5b89\u88c5", listener);
		builder.setNegativeButton("\u53d6\u6d88", listener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showRetryDialog() {
		createPayDialog().show();
	}

	/**
	 * 创建自定义支付选择页面
	 */
	private Dialog createPayDialog() {
		// A new dialog replaces payDialog on each call, so each retry gets fresh listeners and
		// visibility checks, including a new check that WeChat is installed.
		payDialog = new PayDialog(activity, R$style.OMSMMCDialog);
		payDialog.setOnWxPayClickListener(new WxPayClickListener(this));
		payDialog.setOnOtherPayClickListener(new OtherPayClickListener(this));
		payDialog.setOnUnionPayClickListener(new UnionPayClickListener(this));
		payDialog.setOnAliPayClickListener(new AliPayClickListener(this));
		payDialog.setOnCancelListener(new PayDialogCancelListener(this));

		// 如果没有alipayPay, 支付宝按钮永不可见
		if (alipayPay == null) {
			payDialog.hideAliPay();
		}
		// 如果没有wxPay或没有安装微信, 微信支付按钮不可见
		if (wxPay == null || !PackageUtil.isWeixinInstalled(activity)) {
			payDialog.hideWxPay();
		}
		// 如果没有unionPay, 银联支付按钮不可见
		if (unionPay == null) {
			payDialog.hideUnionPay();
		}

		payDialog.hideOtherPay();
		return payDialog;
	}

	@Override
	public final void onPaySuccess(String orderId, String productId, MMCPayController$ServiceContent serviceContent) {
		PayLog.log(TAG, "\u652f\u4ed8\u6210\u529f!!!");
		retryingPay = false;
		if (payCallback != null) {
			payCallback.onPaySuccess(orderId, productId, serviceContent);
		}
	}

	@Override
	public final void onPayFail(String orderId, String productId, MMCPayController$ServiceContent serviceContent) {
		// The flag is cleared before the dialog opens, so it acts once: if it was true, the first
		// failure reopens the list and a second failure reaches payCallback unless the flag is set
		// again.
		if (retryingPay) {
			retryingPay = false;
			PayLog.log(TAG, "\u652f\u4ed8\u5931\u8d25, \u518d\u6b21\u5f39\u51fa\u652f\u4ed8\u5217\u8868\u9009\u62e9\u6846");
			showRetryDialog();
		} else {
			if (payCallback != null) {
				PayLog.log(TAG, "\u652f\u4ed8\u5931\u8d25!!!");
				payCallback.onPayFail(orderId, productId, serviceContent);
			}
		}
	}

	@Override
	public final void onPayCancel(String orderId, String productId, MMCPayController$ServiceContent serviceContent) {
		if (retryingPay) {
			retryingPay = false;
			PayLog.log(TAG, "\u7528\u6237\u53d6\u6d88, \u518d\u6b21\u5f39\u51fa\u652f\u4ed8\u5217\u8868\u9009\u62e9\u6846");
			showRetryDialog();
		} else {
			if (payCallback != null) {
				PayLog.log(TAG, "\u7528\u6237\u53d6\u6d88!!!");
				payCallback.onPayCancel(orderId, productId, serviceContent);
			}
		}
	}
}
