/*
 * Serves as the payment result screen for merit and statue purchases and holds the static helpers
 * they share. A running merit total lives in the gongde_share_pref preferences: addMerit and
 * grantDailyShareMerit raise it, and getMeritTotal reads it. Person details travel through the
 * payment as JSON inside a ServiceContent, built by toServiceContent and parsed back by
 * toPersonMap, while saveOrder and savePurchase record finished purchases through OrderUtil. When
 * a payment is reported, notifyPay credits merit or records an order before passing the id to the
 * parent class, and subclasses supply the paid and can-buy callbacks.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.MMCPayController.ServiceContent;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MeritPayBase extends PayResultActivity implements MMCPayController.PayCallback {
	public static boolean enabled = false;
	// 商品id
	public static String[] bodhisattvaIds = {"mll_benmingfo_guanshiyinpusa", "mll_wenshupusa", "mll_yaoshifo", "mll_dizangwangpusa", "mll_milefo"};
	public static String[] meritIds = {"mll_benmingfo_gongdepai", "mll_benmingfo_gongdepai", "mll_benmingfo_gongdepai"};
	public static final String[] bodhisattvaIds16 = {"mll_benmingfo_guanshiyinpusa_16", "mll_wenshupusa_16", "mll_yaoshifo_16", "mll_dizangwangpusa_16", "mll_milefo_16"};
	public static final String[] meritIds16 = {"mll_benmingfo_gongdepai_16", "mll_benmingfo_gongdepai_16", "mll_benmingfo_gongdepai_16"};
	public static final String[] bodhisattvaIds17 = {"mll_benmingfo_guanshiyinpusa_17", "mll_wenshupusa_17", "mll_yaoshifo_17", "mll_dizangwangpusa_17", "mll_milefo_17"};
	public static final String[] meritIds17 = {"mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17"};
	public static final String[] allIds17 = {"mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17", "mll_benmingfo_guanshiyinpusa_17", "mll_wenshupusa_17", "mll_yaoshifo_17", "mll_dizangwangpusa_17", "mll_milefo_17"};
	public static final String[] emptyIds = {"", "", ""};
	public static final int[] emptyAmounts = {};
	/**
	 * Debug builds send a different product code than release builds.
	 */
	public static String payProductCode = Logger.DEBUG ? "5002" : "101025";
	final String[] placeholderNames = { "", "", "", "", "", "", "", "" };
	final String[] placeholderPrices = { "", "", "", "", "", "", "", "" };
	//每个物品对应功德
	public static final int[] meritAmounts = {48, 168, 588};
	//所有功德
	public static int getMeritTotal(Context context) {
		// -1 marks that nothing is stored yet and is reported as 0.
		int c = context.getSharedPreferences("gongde_share_pref", Context.MODE_PRIVATE).getInt("gongde_total", -1);
		return c == -1 ? 0 : c;
	}
	
	/**
	 * Packs a person's position, name, time and wish into JSON under buy_foxiang keys; a failed
	 * put is logged and the remaining fields are skipped. toPersonMap reads the same keys back.
	 */
	public static ServiceContent toServiceContent(PersonMap personMap) {
		JSONObject json = new JSONObject();
		try {
			json.put("buy_foxiang", personMap.getString("person_postion"));
			json.put("buy_foxiang_name", personMap.getName());
			json.put("buy_foxiang_time", personMap.getString("person_time"));
			json.put("buy_foxiang_wish", personMap.getString("person_wish"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = json.toString();
		return new ServiceContent(1, content);
	}

	public static PersonMap toPersonMap(ServiceContent serviceContent) {
		String content = serviceContent.getContent();
		// Null content yields null, and so does unparseable JSON, through the catch below.
		if (content == null) return null;
		Logger.debug("content:" + content);
		try {
			JSONObject json = new JSONObject(content);
			// The buy_foxiang value goes into newInstance and is also stored again as
			// person_postion, so both survive the round trip.
			PersonMap personMap = PersonMap.newInstance(json.optString("buy_foxiang_name"),0,0L, 0, json.optString("buy_foxiang"));
			personMap.putString("person_time", json.optString("buy_foxiang_time"));
			personMap.putString("person_wish", json.optString("buy_foxiang_wish"));
			personMap.putString("person_postion", json.optString("buy_foxiang"));
			return personMap;
		} catch (Exception e) {
			Logger.error("ServiceContent ---> PersonMap 转换出错！");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Read-modify-write of the running total: with nothing stored, addMerit(ctx, 48) saves 48,
	 * then addMerit(ctx, 168) saves 216. commit writes synchronously before returning.
	 */
	public static void addMerit(Context context, int c) {
	    SharedPreferences sp = context.getSharedPreferences("gongde_share_pref", Context.MODE_PRIVATE);
	    int gongde = sp.getInt("gongde_total", -1);
	    if (gongde == -1) {
	    	gongde = 0;
	    }
	    gongde += c;
		sp.edit().putInt("gongde_total", gongde).commit();
	}

	// 保存订单
	public static void saveOrder(Context context, String order_id, ServiceContent content) {
		// The order id serves both as the order key and as a boolean flag set to true inside the
		// same order.
		OrderMap orderMap = OrderMap.newInstance(order_id, "benmingfo");
		orderMap.putBoolean(order_id, true);
		OrderUtil.addOrder(context, orderMap);
	}
	// 保存el数据
	public static void savePurchase(Context context,ServiceContent content) {
		// Rebuilds the person from the content, stores it, then records an order keyed by the
		// person's fingerprint and tagged with the first merit product id.
		PersonMap persionmap = toPersonMap(content);
		PersonStore.addPerson(context, persionmap);
		OrderMap orderMap = OrderMap.newInstance(persionmap.getFingerPrint2(), "benmingfo");
		orderMap.putString("order_buy_item", meritIds17[0]);
		OrderUtil.addOrder(context, orderMap);
	}
	// 购买保存el数据
	public static ServiceContent buyServiceContent(int i) {
		JSONObject json = new JSONObject();
		try {
			// The index is concatenated with "true", so i = 2 gives {"buyserver":"2true"}.
			json.put("buyserver",i+"true");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = json.toString();
		return new ServiceContent(1, content);
	}

	public static PersonMap toBuyPersonMap(ServiceContent serviceContent) {
		String content = serviceContent.getContent();
		if (content == null) return null;
		Logger.debug("content:" + content);
		try {
			JSONObject json = new JSONObject(content);
			String id = json.optString("buyserver");
			String gongde = json.optString("butgonede");
			// The buyserver value becomes the person's name, and both the buyserver and butgonede
			// values are copied into the map.
			PersonMap personMap = PersonMap.newInstance(id,0,0L, 0, "benmingfo");
			personMap.putString("buyserver", id);
			personMap.putString("butgonede", gongde);
			return personMap;
		} catch (Exception e) {
			Logger.error("ServiceContent ---> PersonMap 转换出错！");
			e.printStackTrace();
			return null;
		}
	}
	// 分享香时每天赚取一次功德
		public static void grantDailyShareMerit(Context context, int image) {
			SharedPreferences sp = context.getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);
			// Each image index has its own timestamp key, so sharing different images earns merit
			// separately.
			String key = "xiangTime_" + image;
			// 0 when never shared; that instant falls in a year before the current one, so the
			// first share always qualifies.
			long dTime = sp.getLong(key, 0L); // 上次取得的时间
			Calendar cal = Calendar.getInstance();
			long current = System.currentTimeMillis();
			cal.setTimeInMillis(current);
			int now = cal.get(Calendar.DAY_OF_YEAR);
			int nowYear = cal.get(Calendar.YEAR);
	
			cal.setTimeInMillis(dTime);
			int lastTime = cal.get(Calendar.DAY_OF_YEAR);
			int lastYear = cal.get(Calendar.YEAR);
			if(Logger.DEBUG)Logger.log("goShare", "dTime = " + lastTime + " dayTime = " + now);
			// A later year or a later day of the year counts as a new day: last share on day 100
			// and now day 101 gives 1 and grants 5 merit, while a second share on day 101 gives 0
			// and grants nothing.
			if (nowYear > lastYear || now - lastTime >= 1) { // 如果与上次不在同一天，则增加功德并保存时间
				addMerit(context, 5);
				Toast.makeText(context, context.getString(R.string.benmingfo_xiang_gongde), Toast.LENGTH_LONG).show();
				// The time is saved only when merit is granted, so the check stays anchored to the
				// last rewarded share.
				sp.edit().putLong(key, current).commit();
			}
		}

	public abstract void onPaid(int provideIndex);

	public abstract void onPaidWithPerson(int provideIndex, PersonMap personMap);
	
	public abstract boolean canBuy(int i, Context context);
	
	/**
	 * Default hooks: onInit does nothing, isAvailable reports true and getHost returns null unless
	 * a subclass overrides them.
	 */
	public void onInit(Context ctx) {}
	
	public boolean isAvailable(Context context) {
		return true;
	}
	
	public PayResultActivity getHost() {
		return null;
	}
	
	@Override
	protected void notifyPay(String oid) {
		MobclickAgent.onEvent(getActivity(),"");
		// An id matching a merit product adds the amount at the same index in meritAmounts (48,
		// 168 or 588) before the parent is notified.
		if(MeritPayBase.meritIds17[0].equals(oid)){
			MeritPayBase.addMerit(getActivity(), MeritPayBase.meritAmounts[0]);
			super.notifyPay(oid);// 通知父类
		}else if(MeritPayBase.meritIds17[1].equals(oid)){
			MeritPayBase.addMerit(getActivity(), MeritPayBase.meritAmounts[1]);
			super.notifyPay(oid);// 通知父类
		}else if(MeritPayBase.meritIds17[2].equals(oid)){
			MeritPayBase.addMerit(getActivity(), MeritPayBase.meritAmounts[2]);
			super.notifyPay(oid);// 通知父类
		}else{	
			// Any other id is stored as a new order and reported to the parent only when no order
			// with that id exists yet, so a repeated notification for it adds nothing and notifies
			// nobody.
			if (OrderUtil.queryOrders(getActivity(), oid).isEmpty()) {
				OrderMap orderMap = OrderMap.newInstance(oid, "benmingfo");
				OrderUtil.addOrder(getActivity(), orderMap);
				super.notifyPay(oid);// 通知父类
			}
		}
	}
}
