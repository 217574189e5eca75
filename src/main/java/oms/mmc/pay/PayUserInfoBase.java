/*
 * Base pay-result activity that turns controller callbacks into notifications and stores
 * purchases. Success calls notifyPay with the server order id, failure calls notifyPayFinished,
 * and refund calls notifyPayCancelled. Subclasses supply onUserInfoReady and may return a pay page
 * through getPayPage. The static helpers build service content for a user, save the user and an
 * order map after payment, and check saved order maps to see whether a user already bought the
 * product.
 */
package oms.mmc.pay;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.util.Logger;
import oms.chicken.util.SQLiteDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayUserInfoBase extends PayResultActivity implements MMCPayController.PayCallback {

	public static boolean consumableFlag;
	public static String itemKey = "mlltaibaisuidengyongjiu";
	/**
	 * Debug builds use a different product id. hasPurchased and saveOrderMap both key order maps
	 * by this value.
	 */
	public static String productId = Logger.debugEnabled ? "5002" : "101025";
	public static SQLiteDataHelper.UserInfo currentUser;

	public boolean isPayEnabled(Context ctx) {
		return true;
	}

	public void onInit(Context context) {

	}

	@Override
	public void onSuccess(String channelOrderId, String oosOrderId, MMCPayController.ServiceContent content) {
		notifyPay(oosOrderId);
	}

	@Override
	public void onFailure(String channelOrderId, String oosOrderId, MMCPayController.ServiceContent content) {
		notifyPayFinished();
	}

	@Override
	public void onRefund(String channelOrderId, String oosOrderId, MMCPayController.ServiceContent content) {
		notifyPayCancelled();
	}

	abstract public void onUserInfoReady(SQLiteDataHelper.UserInfo currentUser);

	public PayResultActivity getPayPage() {
		// Returns null unless overridden, and getParentPage returns whatever this gives.
		return null;
	}

	@Override
	public PayResultActivity getParentPage() {
		return getPayPage();
	}

	public static boolean hasPurchased(Context ctx, String userName) {
		// Searches the order maps saved under productId. A match needs the same username and the
		// pay item flag named in buildServiceContent's ts_payitem set to true; a null userName
		// never matches.
		List<OrderMap> orderMaps = OrderUtil.getOrderMaps(ctx, productId);
		Logger.print("orderMaps" + orderMaps.size());

		for (OrderMap orderMap : orderMaps) {
			Logger.print("getString" + orderMap.getString("username", ""));
			if (orderMap.getString("username", "").equals(userName)
			        && orderMap.getBoolean("mlltaibaisuidengyongjiu_18", false)) {
				// 已经购买过此产品，无需再购买
				return true;
			}
		}
		return false;
	}

	public MMCPayController.ServiceContent buildServiceContent(SQLiteDataHelper.UserInfo userInfo) {

		JSONObject json = new JSONObject();
		try {
			// 付费项目标识
			json.put("ts_payitem", "mlltaibaisuidengyongjiu_18");
			json.put("userName", userInfo.userName);
			json.put("birthdate", userInfo.userBirthdate);
			json.put("address", userInfo.userAddress);
			json.put("dateType", userInfo.dateType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is wrapped as text together with the type value 1.
		return new MMCPayController.ServiceContent(1, json.toString());
	}

	public static void saveUserInfo(MMCPayController.ServiceContent serviceContent, Context context,
	        String channelOrderId) {
		String serviceContentString = serviceContent.getContent();
		try {
			// Reads back the keys written by buildServiceContent. A missing key becomes an empty
			// string through optString.
			JSONObject json = new JSONObject(serviceContentString);
			SQLiteDataHelper.UserInfo userInfo = new SQLiteDataHelper.UserInfo();

			SQLiteDataHelper dataHelper = new SQLiteDataHelper(context);
			SQLiteDataHelper.Session session = dataHelper.getSession(new SQLiteDataHelper.UserInfo());
			Bundle sessionBundle = new Bundle();
			if (userInfo != null && userInfo.id > 0) {
				sessionBundle.putString("whereClause", "_id=?");
				sessionBundle.putStringArray("whereArgs", new String[] { userInfo.id + "" });
			}
			ContentValues cv = new ContentValues();
			String userName = json.optString("userName");
			cv.put("userName", json.optString("userName"));
			cv.put("address", json.optString("address"));
			cv.put("birthdate", json.optString("birthdate"));
			cv.put("dateType", json.optString("dateType"));
			sessionBundle.putParcelable("contentValues", cv);
			// The content values and any where clause travel to session.save in one bundle. The
			// helper is closed before the order map is written.
			session.save(sessionBundle);
			dataHelper.close();

			// 保存订单
			saveOrderMap(channelOrderId, context, 0, userName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void saveOrderMap(final String channelOrderId, Context context, int payTypeId, String username) {
		// The map is keyed by the channel order id and productId. It records that id as true, plus
		// the username and consumableSkus set to true.
		final OrderMap orderMap = OrderMap.newInstance(channelOrderId, productId);
		orderMap.putBoolean(channelOrderId, true);
		orderMap.putString("username", username);

		orderMap.putBoolean("consumableSkus", true);
		OrderUtil.saveOrderMap(context, orderMap);
	}

}
