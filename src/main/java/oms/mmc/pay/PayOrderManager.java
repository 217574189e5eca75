/*
 * Talks to the pay server. It builds signed POST requests, sends order status updates and purchase
 * records, queries prize lists and recovers past orders. Every order body passes through
 * buildPostRequestWithTimeout, which encodes it with PayCodec and sends it with the app key and a
 * signature. Replies are turned into BaseData by parseResult, where status 1 means success.
 * fetchOrder is the callback-based path used by the purchase and dialog flows. recoverOrderContent
 * instead waits on the client's execute call and records its outcome in payMode. A purchase upload
 * that fails is queued in OrderTaskQueue, and SaveOrderService is started to send it again.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpClient;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.gmpay.GooglePayExtra;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderManager {

	public static final String TAG = PayOrderManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static PayOrderManager sInstance;

	private Context context;
	private OrderTaskQueue orderTaskQueue;

	public interface ResultCallback<T> {

		public void onResult(T result);
	}

	public interface SuccessCallback {

		public void onSuccess(boolean success);
	}

	private PayOrderManager(Context context) {
		// Only the application context is kept, because the static instance outlives any Activity
		// that first requested it.
		this.context = context.getApplicationContext();
		// The queue holds the requests that failed in sendGooglePayOrder so they can be sent again
		// later.
		orderTaskQueue = new OrderTaskQueue(this.context);
	}

	public static HttpRequest buildPostRequest(String body, String url) {
		// The default is a 12-second timeout with no retries; fetchOrder passes its own 7-second
		// timeout instead.
		return buildPostRequestWithTimeout(body, url, 12000, 0);
	}

	public static HttpRequest buildPostRequestWithTimeout(String body, String url, int timeOutMs, int retries) {

		Logger.debug(TAG, "[Pay] [Req] 请求POST内容 : " + body);
		String appkey = PayConfig.getAppKey();
		// The server receives three form params: appkey, the encoded body as content, and a
		// signature computed over that encoded string rather than over the raw body.
		String content = PayCodec.encode(body.getBytes());
		String sign = PayConfig.sign(content);

		Logger.debug(TAG, "[Pay] [Req] 请求URL : " + url);
		HttpRequest req = new HttpRequest.Builder(url).setRetryPolicy(timeOutMs, retries, 1.0f).setMethod(1)
		        .addParam("appkey", appkey).addParam("content", content).addParam("sign", sign).build();
		if (Logger.debugEnabled) {
			Logger.debug(TAG, "[Pay] [Req] 请求参数 appkey : " + appkey);
			Logger.debug(TAG, "[Pay] [Req] 请求参数 content : " + content);
			Logger.debug(TAG, "[Pay] [Req] 请求参数 sign : " + sign);
		}
		return req;
	}

	/**
	 * 获取实例对象
	 * 
	 * @param context
	 * @return
	 */
	public static PayOrderManager getInstance(Context context) {
		// The outer check skips the lock once the instance exists. The inner check stops two
		// threads that both saw null from each creating an instance. The context passed on later
		// calls is ignored.
		if (sInstance == null) {
			synchronized (PayOrderManager.class) {
				if (sInstance == null) {
					sInstance = new PayOrderManager(context);
				}
			}
		}
		return sInstance;
	}

	public static JSONObject buildOrderContentJson(String terminalType, String productId, String serverId,
	        String servicecontent, String channel, String pay_id, String userName, String devicesn,
	        String countryCode, String prizeid, String onlineId, int orderPlatformId) {
		// If a put fails, the error is logged and the partly filled object is still returned.
		JSONObject json = new JSONObject();
		try {
			json.put("terminaltype", terminalType);
			json.put("productid", productId);
			json.put("serverid", serverId);
			json.put("channel", channel);
			json.put("pay_id", pay_id);
			json.put("username", userName);
			json.put("servicecontent", servicecontent);
			json.put("devicesn", devicesn);
			json.put("countrycode", countryCode);

			// system joins manufacturer, model, device, SDK level and release with '#'. For
			// example, SDK 28 with release "9" ends in "#28#9".
			json.put("system", deviceInfo());

			// 让服务器知道是新版本，给与标识
			json.put("is_new", "1");

			// Optional keys are added only when non-empty, and order_platform_id is sent only
			// together with an online id.
			if (!TextUtils.isEmpty(prizeid)) {
				json.put("prizeid", prizeid);
			}

			if (!TextUtils.isEmpty(onlineId)) {
				json.put("online_id", onlineId);
				json.put("order_platform_id", orderPlatformId);
			}
		} catch (Exception e) {

			Logger.error(TAG, "getOrderContentJsonObject方法执行出错", e);
		}
		return json;
	}

	private static String deviceInfo() {
		return Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.DEVICE + "#" + Build.VERSION.SDK_INT + "#"
		        + Build.VERSION.RELEASE;
	}

	/**
	 * The exact text "Empty Error!" is compared in recoverOrderContent to tell a failed request
	 * from a server error, so both places must change together.
	 */
	public static BaseData emptyResult() {

		BaseData base = new BaseData();
		base.setStatus(0);
		base.setContent("Empty Error!");
		return base;
	}

	public static BaseData parseResult(String result) {

		// 获取服务器返回内容
		BaseData base;
		// There are three outcomes. An empty body gives the same status 0 marker as emptyResult.
		// Valid JSON copies status and content. Text that is not JSON, or JSON missing either key,
		// gives status 0 with the raw text as content.
		if (TextUtils.isEmpty(result)) {
			Logger.error(TAG, "服务器返回内容为空");
			base = new BaseData();
			base.setStatus(0);
			base.setContent("Empty Error!");
		} else {
			try {
				JSONObject jResult = new JSONObject(result);
				Logger.debug(TAG, "服务器返回内容:" + jResult.toString());
				base = new BaseData();
				base.setStatus(jResult.getInt("status"));
				base.setContent(jResult.getString("content"));

			} catch (JSONException e) {
				Logger.error(TAG, "服务器返回的内容不能转换成Json失败", e);
				base = new BaseData();
				base.setStatus(0);
				base.setContent(result);

			}
		}
		return base;
	}

	/**
	 * 支付方式
	 */
	private int payMode = 0;

	/**
	 * payMode records the last recovery outcome: 0 for decoded content, -1 for the empty-reply
	 * marker, -2 for a failed signature, -3 for undecodable content and -4 for any other failed
	 * reply.
	 */
	public void setPayMode(int mode) {
		payMode = mode;
	}

	/**
	 * google play 支付成功后，把订单数据发送到后台服务器上，让服务器验证是否购买成功
	 * 
	 * @param RESPONSE_CODE
	 * @param INAPP_PURCHASE_DATA
	 * @param INAPP_DATA_SIGNATURE
	 * @param promocode
	 * @param listener
	 */
	public void sendGooglePayOrder(final int RESPONSE_CODE, String INAPP_PURCHASE_DATA, String INAPP_DATA_SIGNATURE,
	        String promocode, final SuccessCallback listener) {

		// sb gathers a single log line, which PayUiHelper.recordPayLog writes once the server has
		// answered.
		final StringBuilder sb = new StringBuilder();
		sb.append("支付成功，开始发送Google订单到后台===>");
		try {
			JSONObject json = new JSONObject(INAPP_PURCHASE_DATA);
			// When the payload parses as GooglePayExtra, it is replaced by the bare order id
			// inside it. Otherwise the purchase data is sent unchanged. A JSON error is only
			// printed, and the original data is still sent.
			GooglePayExtra extra = GooglePayExtra.parse(json.getString("developerPayload"));
			if (extra != null) {
				json.put("developerPayload", extra.getOrderId());
				INAPP_PURCHASE_DATA = json.toString();
			}
			sb.append("===>订单号:" + json.getString("developerPayload"));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Logger.debug(TAG, "GooglePay async send data to server:" + INAPP_PURCHASE_DATA);

		// 构建post参数（提交Google Play给我们的所有参数到后台服务器）
		JSONObject json = new JSONObject();
		try {
			// Only the purchase data is encoded here; the signature goes as given. The whole JSON
			// is then encoded and signed again by fetchOrder's request builder.
			json.put("INAPP_PURCHASE_DATA", PayCodec.encode(INAPP_PURCHASE_DATA.getBytes()));
			json.put("INAPP_DATA_SIGNATURE", INAPP_DATA_SIGNATURE);
			json.put("RESPONSE_CODE", RESPONSE_CODE);
			if (!TextUtils.isEmpty(promocode)) {
				json.put("promocode", promocode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String content = json.toString();
		fetchOrder(content, PayConfig.getGooglePayUrl(), new ResultCallback<PayOrderManager.BaseData>() {

			@Override
			public void onResult(BaseData result) {

				// Either way the listener gets one boolean. Only a failure goes on to queue the
				// upload for resending.
				if (result.isSuccess()) {
					sb.append("===>改变订单状态成功");
					PayUiHelper.recordPayLog(context, sb.toString());
					if (listener != null) {
						listener.onSuccess(true);
					}
					Logger.debug(TAG, "Gm支付通知改变服务器状态成功!!!");

				} else {
					sb.append("===>改变订单状态失败");
					PayUiHelper.recordPayLog(context, sb.toString());
					if (listener != null) {
						listener.onSuccess(false);
					}

					// 错误的话，构建task进行发送到队列中
					HashMap<String, String> params = new HashMap<String, String>();
					String appkey = PayConfig.getAppKey();
					params.put("appkey", appkey);
					// Rebuilds the same appkey, content and sign params that
					// buildPostRequestWithTimeout sends, so the queued task can be replayed
					// without this object.
					String top4crcContent = PayCodec.encode(content.getBytes());
					String top4crcsign = PayConfig.sign(top4crcContent);
					params.put("content", top4crcContent);
					params.put("sign", top4crcsign);
					OrderTask task = new OrderTask(PayConfig.getGooglePayUrl(), "post", params);
					// After queuing, SaveOrderService is started to go on sending queued orders in
					// the background.
					orderTaskQueue.add(task);
					// 让后台continue保存数据
					SaveOrderService.start(context);
				}
			}
		});
	}

	/**
	 * 通知服务器改变订单支付状态(带dialog显示)
	 * 
	 * @param activity
	 * @param oOrderid
	 *            ，可以是微信支付返回后的订单号，也可以是一般支付完成后通知服务器
	 * @param listener
	 */
	public void requestOrderWithDialog(final Activity activity, final String oOrderid,
	        final MMCPayController.ResultListener listener) {
		// The UI hooks bracket the request: start here, then error or done in the callback.
		PayUiHelper.onOrderRequestStart(activity);

		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(activity.getString(R.string.com_velviria_pay_order_request));
		// Non-cancelable, so the dialog stays up until the reply dismisses it.
		pd.setCancelable(false);
		pd.show();

		// oOrderid is sent as the raw POST body, not wrapped in JSON.
		fetchOrder(oOrderid, PayConfig.getOrderUrl(), new ResultCallback<PayOrderManager.BaseData>() {

			@Override
			public void onResult(BaseData result) {
				pd.dismiss();
				String orderid = null;
				int status = result.getStatus();
				String content = result.getContent();// 订单id
				// Only statuses 1 and 2 carry an order id in content, so every other status gives
				// the listener null. Status 0, which also covers empty and unparsable replies,
				// takes the error hook; any other status counts as done.
				if (status == 1 || status == 2) {
					orderid = content;
				}
				if (status == 0) {
					PayUiHelper.onOrderRequestError(activity);
				} else {
					PayUiHelper.onOrderRequestDone(activity);
				}
				if (listener != null) {
					listener.onResult(orderid, result.getStatus());
				}
			}
		});
	}

	/**
	 * 获取优惠列表
	 * 
	 * @param userid
	 * @param productid
	 * @param prizeruleid
	 * @param currentpage
	 * @param channel
	 * @param appid
	 * @param listener
	 */
	public void queryPrizeList(final String userid, final String productid, final String prizeruleid, int currentpage,
	        final String channel, final String appid, final MMCPayController.ResultListener listener) {

		// Sent as plain form params without encoding or signing, unlike the order requests; the
		// page number goes as text.
		HttpRequest req = new HttpRequest.Builder(PayConfig.getPrizeListUrl()).setMethod(1)
		        .addParam("appkey", PayConfig.getAppKey()).addParam("userid", userid).addParam("productid", productid)
		        .addParam("prizeruleid", prizeruleid).addParam("apptype", "1").addParam("page", currentpage + "")
		        .addParam("channel", channel).addParam("appid", appid).build();

		HttpClient.getInstance(context).enqueue(req, new HttpCallback<String>() {

			// Set in onError or onSuccess and read in onFinish, so this relies on one of those
			// running before onFinish.
			private BaseData result;

			@Override
			public void onFinish() {
				// Content goes in the listener's first slot and status in the second, the same
				// slots used elsewhere for order id and pay type.
				listener.onResult(result.getContent(), result.getStatus());
			}

			@Override
			public void onError(HttpError error) {
				result = emptyResult();
			}

			@Override
			public void onSuccess(String body) {
				result = parseResult(body);
			}

		});
	}

	public void fetchOrder(final String content, String url, final ResultCallback<BaseData> callback) {

		// Order calls use a 7-second timeout and no retries.
		HttpRequest req = buildPostRequestWithTimeout(content, url, 7 * 1000, 0);
		HttpClient.getInstance(context).enqueue(req, new HttpCallback<String>() {

			private BaseData result;

			@Override
			public void onFinish() {
				// The callback gets emptyResult() after an HTTP error and the parsed reply
				// otherwise.
				callback.onResult(result);
			}

			@Override
			public void onError(HttpError error) {
				result = emptyResult();
			}

			@Override
			public void onSuccess(String body) {
				result = parseResult(body);
			}

		});
	}

	/**
	 * 恢复订单
	 * 
	 * @param userName
	 * @param devicesn
	 * @param productid
	 * @return
	 */
	public OrderRecoverData recoverOrders(String userName, String userPass, String devicesn, String productid,
	        String channel) {
		// This is null when the request, signature check or decoding failed; payMode then tells
		// which step failed.
		String orderContentDatas = recoverOrderContent(userName, userPass, devicesn, productid, channel);
		if (TextUtils.isEmpty(orderContentDatas)) {
			return null;
		}
		OrderRecoverData recoverData = new OrderRecoverData();
		// dataMd5 is the MD5 of the whole decoded JSON text.
		recoverData.dataMd5 = PayDigest.md5(orderContentDatas);

		JSONObject jobj;
		try {
			jobj = new JSONObject(orderContentDatas);
			recoverData.deviceSn = jobj.optString("devicesn");
			recoverData.productId = jobj.optString("productid");
			recoverData.userName = jobj.optString("username");

			// A missing servicecontents array leaves the list empty. A JSON error partway through
			// the array keeps the entries already added and still returns the object.
			JSONArray jarray = jobj.optJSONArray("servicecontents");
			if (null != jarray) {
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jcontentobj = jarray.getJSONObject(i);
					OrderContentData orderData = new OrderContentData();
					orderData.id = jcontentobj.optString("id");
					orderData.serverId = jcontentobj.optString("serverid");
					orderData.serviceType = jcontentobj.optString("servicetype");
					orderData.importType = jcontentobj.optString("importtype");
					// ordertime is in seconds and is scaled to milliseconds, so 1500000000 becomes
					// 1500000000000; a missing value gives 0.
					orderData.orderTime = jcontentobj.optLong("ordertime") * 1000;
					orderData.orderSn = jcontentobj.optString("ordersn");
					orderData.productName = jcontentobj.optString("productname");
					orderData.productContent = jcontentobj.optString("productcontent");
					orderData.serviceContent = MMCPayController.ServiceContent
					        .parse(jcontentobj.optString("servicecontent"));
					recoverData.orderContentDatas.add(orderData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recoverData;
	}

	/**
	 * 订单恢复，从服务器获取用户以前的支付信息，返回一个json格式的订单数据
	 * 
	 * @param username
	 * @param userPass
	 * @param deviceSn
	 * @param productid
	 * @param channel
	 * @return
	 */
	public String recoverOrderContent(String username, String userPass, String deviceSn, String productid,
	        String channel) {

		JSONObject json = new JSONObject();
		try {
			// username and password are sent only when non-empty. devicesn, productid,
			// terminaltype and channel are always put.
			if (!TextUtils.isEmpty(username)) {
				json.put("username", username);
			}
			if (!TextUtils.isEmpty(userPass)) {
				json.put("password", userPass);
			}
			json.put("devicesn", deviceSn);
			json.put("productid", productid);
			json.put("terminaltype", "1");
			json.put("channel", channel);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		PayUiHelper.onRecoverStart(context);
		HttpRequest req = buildPostRequest(json.toString(), PayConfig.getOrderRecoverUrl());

		// No callback is given; the reply is taken from the return value of execute.
		String response = HttpClient.getInstance(context).execute(req, null);
		BaseData result;
		if (TextUtils.isEmpty(response)) {
			result = emptyResult();
		} else {
			result = parseResult(response);
		}

		int payModeFromNet = 0;
		if (result.isSuccess()) {
			PayUiHelper.onRecoverSuccess(context);

			try {
				// A successful reply's content is itself JSON carrying the signed "content" and
				// "sign".
				JSONObject jResult = new JSONObject(result.getContent());
				String content = jResult.getString("content");
				String sign = jResult.getString("sign");

				// 验证返回的信息
				if (!PayConfig.verify(content, sign)) {
					Logger.error(TAG, "[Pay] verify error!" + result.getContent());
					payModeFromNet = -2;// 验证失败
					setPayMode(payModeFromNet);
					return null;
				}

				// 解码服务器返回的内容
				byte[] result_bytes = PayCodec.decode(content);
				String contentStr = new String(result_bytes, "UTF-8");

				Logger.debug(TAG, "[OrderRecover] 订单内容 ===> " + contentStr);
				payModeFromNet = 0;
				setPayMode(payModeFromNet);
				return contentStr;
			} catch (Exception e2) {

				Logger.error(TAG, "解析服务器返回的订单信息失败", e2);
			}
			// Reached only when parsing or decoding threw after a successful reply.
			payModeFromNet = -3;
		} else {
			PayUiHelper.onRecoverFailure(context);
			// The "Empty Error!" marker from an empty or failed request gives -1. Any other
			// failure, including a non-JSON reply, gives -4.
			if ("Empty Error!".equals(result.getContent())) {
				payModeFromNet = -1;// 没网络
			} else {
				payModeFromNet = -4;
			}
		}
		setPayMode(payModeFromNet);
		return null;
	}

	public static class BaseData {

		private int status;
		private String content;

		public void setStatus(int status) {
			this.status = status;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Only status 1 counts here. Status 2 is not success, although requestOrderWithDialog
		 * still takes an order id from it.
		 */
		public boolean isSuccess() {
			return status == 1;
		}

		public int getStatus() {
			return status;
		}

		public String getContent() {
			return content;
		}

		@Override
		public String toString() {
			return "BaseData [status=" + status + ", content=" + content + "]";
		}

	}

	/**
	 * 订单恢复实体
	 */
	public static final class OrderRecoverData {

		/**
		 * These package-private fields are filled by recoverOrders.
		 */
		String dataMd5;
		String productId;
		String userName;
		String deviceSn;
		List<OrderContentData> orderContentDatas = new ArrayList<OrderContentData>();

		public List<OrderContentData> getOrderContentDatas() {
			return orderContentDatas;
		}

		@Override
		public String toString() {

			StringBuilder sb = new StringBuilder("OrderRecoverData [dataMD5=" + dataMd5 + ", productid=" + productId +
			        ", username=" + userName + ", devicesn=" + deviceSn + ", orderContentDatas=");
			for (OrderContentData data : orderContentDatas) {
				sb.append("{").append(data.toString()).append("},");
			}
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * 订单恢复内容实体
	 */
	public static final class OrderContentData {

		String id;
		String orderSn;
		String serverId;
		String serviceType;
		String importType;
		long orderTime;// 时间，已经转换成毫秒
		String productName;
		String productContent;
		MMCPayController.ServiceContent serviceContent;

		public String getServerId() {
			return serverId;
		}

		public String getImportType() {
			return importType;
		}

		public MMCPayController.ServiceContent getServiceContent() {
			return serviceContent;
		}

		@Override
		public String toString() {

			return "OrderContentData [id=" + id + ", ordersn=" + orderSn + ", serverid=" + serverId + ", serviceType=" +
			        serviceType + ", importType=" + importType + ", orderTime=" + orderTime + ", serviceContent=" +
			        serviceContent + "]";
		}

	}

}
