/*
 * Verifies signed pay results from the server, reads the order id from them, and passes the
 * outcome on to listeners and the controller. A result is JSON with "content" and "sign" fields.
 * The content is checked with PayConfig.verify, decoded by PayCodec into UTF-8 JSON, and its
 * "orderid" is read. getOrderIdFromResult returns that id or null. payFree passes the id to every
 * listener and then reports success to the controller. showRetryDialog lets the user either resend
 * the order request through PayOrderManager or have a refund reported to the controller.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

import oms.mmc.R;
import oms.mmc.util.Logger;

import org.json.JSONObject;

public class PayHelper {

	public static String getOrderIdFromResult(String result) {

		try {
			// 获取订单信息
			JSONObject jResult = new JSONObject(result);
			String content = jResult.getString("content");
			String sign = jResult.getString("sign");
			// A failed signature check returns null before the content is decoded, so the caller
			// sees the same result as for malformed input.
			if (!PayConfig.verify(content, sign)) {
				Logger.error("PayHelper", "[Pay] verify error!" + result);// 验证失败
				return null;
			}
			// 解析订单号
			byte[] content_bytes = PayCodec.decode(content);
			String content_str = new String(content_bytes, "UTF-8");
			Logger.debug("PayHelper", "[Pay] 订单内容 ===> " + content_str);
			JSONObject jContent = new JSONObject(content_str);
			return jContent.getString("orderid");

		} catch (Exception e2) {
			Logger.error("PayHelper", "[Pay] getOrderIdFromResult方法执行出错", e2);
		}
		return null;
	}

	/**
	 * 显示支付失败的提示，让用户再尝试支付
	 * 
	 * @param activity
	 * @param orderId
	 * @param listener
	 * @param manager
	 * @param controller
	 */
	public static void showRetryDialog(final Activity activity, final String orderId,
	        final MMCPayController.ResultListener listener, final PayOrderManager manager,
	        final MMCPayController controller) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.com_velviria_pay_retry_message);
		builder.setPositiveButton(R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Retry resends the same order id through the dialog-backed order request, and the
				// same listener receives the new outcome.
				manager.requestOrderWithDialog(activity, orderId, listener);
			}
		});
		builder.setNegativeButton(R.string.com_velviria_pay_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel is reported as a refund with every argument null.
				controller.notifyPayRefund(null, null, null, null);
			}
		});
		// Not cancelable, so the dialog closes only through one of the two buttons, and one of the
		// two handlers above runs.
		builder.setCancelable(false);
		AlertDialog showDialog = builder.create();
		showDialog.show();
	}

	/**
	 * 反馈支付成功
	 * 
	 * @param result
	 * @param payType
	 */
	public static void payFree(String result, int payType, String productId, String userName,
	        MMCPayController.ServiceContent serviceContent, List<MMCPayController.ResultListener> payListeners,
	        MMCPayController controller) {

		try {
			JSONObject jResult = new JSONObject(result);
			String content = jResult.getString("content");
			String sign = jResult.getString("sign");
			if (!PayConfig.verify(content, sign)) {
				Logger.error("PayHelper", "[Pay][Free] verify error!" + result);// 验证失败
				return;
			}
			byte[] content_bytes = PayCodec.decode(content);
			String content_str = new String(content_bytes, "UTF-8");
			Logger.debug("PayHelper", "[Pay][Free] 订单内容 ===> " + content_str);
			JSONObject jContent = new JSONObject(content_str);
			String orderid = jContent.getString("orderid");

			// Like a failed signature, an empty order id returns without telling listeners or the
			// controller; only an exception reports a failure.
			if (TextUtils.isEmpty(orderid)) {
				return;
			}
			// Listeners are notified before the controller, each with the decoded id and the given
			// pay type.
			notifyPayListeners(payListeners, orderid, payType);

			controller.notifyPaySuccess(orderid, productId, userName, serviceContent);

		} catch (Exception e2) {
			Logger.error("PayHelper", "[Pay][Free] payFree方法执行出错", e2);
			controller.notifyPayFailure(null, productId, userName, serviceContent, null);
		}
	}

	/**
	 * 通知所有支付回调，success结果
	 * 
	 * @param payListeners
	 * @param payOrderId
	 * @param payType
	 */
	public static void notifyPayListeners(List<MMCPayController.ResultListener> payListeners, String payOrderId,
	        int payType) {
		if (payListeners.size() > 0) {
			for (MMCPayController.ResultListener l : payListeners) {
				l.onResult(payOrderId, payType);
			}
		}
	}
}
