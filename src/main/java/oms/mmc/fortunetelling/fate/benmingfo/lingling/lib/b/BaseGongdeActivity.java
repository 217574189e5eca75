/*
 * Base activity for merit purchases. It keeps a running merit total in shared preferences, turns
 * person records into JSON payment contents and back, and grants 5 merit once per calendar day for
 * each slot. When a payment succeeds, an order id equal to a merit-tablet key adds points; any
 * other order is saved once and then forwarded. Subclasses supply canBuy, onGoodsSelected and
 * onPersonBought.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R;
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

public abstract class BaseGongdeActivity extends PayResultActivity implements MMCPayController.PayCallback {

	// 免费模式
	public static boolean isFreeMode = false;
	
	public static String[] itemKeys = { "mll_benmingfo_guanshiyinpusa", "mll_wenshupusa", "mll_yaoshifo",
	"mll_dizangwangpusa", "mll_milefo", };
	
	/**
	 * All three entries are the same key, so index only selects among identical strings.
	 */
	public static String[] gongdeKeys = { "mll_benmingfo_gongdepai", "mll_benmingfo_gongdepai", "mll_benmingfo_gongdepai" };
	

	public static final String[] itemKeys16 = { "mll_benmingfo_guanshiyinpusa_16", "mll_wenshupusa_16", "mll_yaoshifo_16",
		"mll_dizangwangpusa_16", "mll_milefo_16" };
	public static final String[] gongdeKeys16 = { "mll_benmingfo_gongdepai_16", "mll_benmingfo_gongdepai_16", "mll_benmingfo_gongdepai_16" };
	
	public static final String[] itemKeys17 = { "mll_benmingfo_guanshiyinpusa_17", "mll_wenshupusa_17", "mll_yaoshifo_17",
		"mll_dizangwangpusa_17", "mll_milefo_17" };
	public static final String[] gongdeKeys17 = { "mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17" };
	
	public static final String[] itemKeys18 = { "mll_benmingfo_guanshiyinpusa_18", "mll_wenshupusa_18", "mll_yaoshifo_18",
		"mll_dizangwangpusa_18", "mll_milefo_18" };
	public static final String[] gongdeKeys18 = { "mll_benmingfo_gongdepai_18", "mll_benmingfo_gongdepai_18", "mll_benmingfo_gongdepai_18" };
	
	/**
	 * The three tablet keys come first, then the five statue keys, in the same order as
	 * itemKeys17.
	 */
	public static final String[] allKeys17= { "mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17", 
		"mll_benmingfo_guanshiyinpusa_17", "mll_wenshupusa_17", "mll_yaoshifo_17", "mll_dizangwangpusa_17", "mll_milefo_17"   };
	public static final String[] allKeys18= { "mll_benmingfo_gongdepai_18", "mll_benmingfo_gongdepai_18", "mll_benmingfo_gongdepai_18", 
		"mll_benmingfo_guanshiyinpusa_18", "mll_wenshupusa_18", "mll_yaoshifo_18", "mll_dizangwangpusa_18", "mll_milefo_18"   };
	
	
	// 功德价格key
	public static final String[] priceKeys = { "benmingfo_48diangongde", "benmingfo_168diangongde", "benmingfo_588diangongde" };
	// 功德
	public static final int[] powers = { 0x1, 0x10, 0x100, 0x1000, 0x10000, 0x100000, 0x1000000, 0x10000000, 111111111, 222222222, 333333333 };
	// 服务器ID
	public static String serverId = Logger.DEBUG ? "5002" : "101025";


	/**
	 * Index-aligned with gongdeKeys18 in notifyPay; a match at index 0 adds 48 points.
	 */
	public static final int[] prices = { 48, 168, 588 };

	/** 取总功德 */
	public static int getGongde(Context context) {
		SharedPreferences sp = context.getSharedPreferences("gongde_share_pref", 0);
		// -1 marks a total that was never stored, and reading maps it to 0.
		int totalGongde = sp.getInt("gongde_total", -1);

		return totalGongde == -1 ? 0 : totalGongde;
	}

	public abstract boolean canBuy(int curPosition, Context context);

	public abstract void onGoodsSelected(int position);

	public abstract void onPersonBought(int position, PersonMap person);

	public static ServiceContent toServiceContent(PersonMap person) {
		JSONObject json = new JSONObject();
		try {
			// These JSON field names must match the ones toPersonMap reads back, or the round trip
			// loses the values.
			json.put("buy_foxiang", person.getString("person_postion"));
			json.put("buy_foxiang_name", person.getName());
			json.put("buy_foxiang_time", person.getString("person_time"));
			json.put("buy_foxiang_wish", person.getString("person_wish"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonStr = json.toString();
		return new ServiceContent(1, jsonStr);
	}

	public static PersonMap toPersonMap(ServiceContent c) {
		String content = c.getContent();
		// A payment content with no text yields null rather than an empty person.
		if (content == null) return null;
		Logger.d("content:" + content);
		try {
			JSONObject json = new JSONObject(content);
			// The name field becomes the person's name, and the "buy_foxiang" value is passed as
			// the last argument as well as stored under "person_postion".
			PersonMap pm = PersonMap.newInstance(json.optString("buy_foxiang_name"), 0, 0, 0, json
					.optString("buy_foxiang"));
			pm.putString("person_time", json.optString("buy_foxiang_time"));
			pm.putString("person_wish", json.optString("buy_foxiang_wish"));
			pm.putString("person_postion", json.optString("buy_foxiang"));
			return pm;
		} catch (Exception e) {
			Logger.e("ServiceContent ---> PersonMap 转换出错！");
			e.printStackTrace();
		}
		// Reached only when parsing or building failed, so malformed JSON gives null.
		return null;
	}

	public PayResultActivity getPayHost() {
		return null;
	}

	public void onStart(Context local) {
	}

	public boolean canShare(Context ctx) {
		return true;
	}

	/**
	 * Read-add-write: a stored 10 plus degree 48 saves 58; with nothing stored, 48 is saved. A
	 * negative degree lowers the total.
	 */
	public static void addGongde(Context context, int degree) {
		SharedPreferences sp = context.getSharedPreferences("gongde_share_pref", 0);

		int totalGongde = sp.getInt("gongde_total", -1);
		if (totalGongde == -1) {
			totalGongde = 0;
		}
		totalGongde = totalGongde + degree;
		sp.edit().putInt("gongde_total", totalGongde).commit();
	}
	
	public static void saveOrder(Context context, String orderId, ServiceContent serviceContent) {
		// The order is keyed by orderId and also carries a true flag under that same id.
		OrderMap order = OrderMap.newInstance(orderId, "benmingfo");
		order.putBoolean(orderId, true);
		OrderUtil.saveOrder(context, order);
	}
	
	public static void saveBoughtPerson(Context context, ServiceContent serviceContent) {
		// 保存供奉的佛像信息
		PersonMap pm = toPersonMap(serviceContent);
		PersonStore.addPerson(context, pm);

		// 先保存要购买的ID。
		OrderMap order = OrderMap.newInstance(pm.getFingerPrint2(), "benmingfo");
		order.putString("order_buy_item", gongdeKeys18[0]);
		OrderUtil.saveOrder(context, order);
	}
	
	public static ServiceContent buildServerContent(int type) {
		JSONObject json = new JSONObject();
		try {
			// The value is the type followed by the literal text "true", e.g. type 2 gives
			// "2true".
			json.put("buyserver", type + "true" );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonStr = json.toString();
		return new ServiceContent(1, jsonStr);
	}
	
	public static PersonMap toServerPerson(ServiceContent c) {
		String content = c.getContent();
		if (content == null) return null;
		Logger.d("content:" + content);
		try {
			JSONObject json = new JSONObject(content);
			String buyserver = json.optString("buyserver");
			String butgonede = json.optString("butgonede");
			
			// The buyserver text serves as both the person's name and a stored field.
			PersonMap pm = PersonMap.newInstance(buyserver, 0, 0, 0, "benmingfo");
			pm.putString("buyserver", buyserver);
			pm.putString("butgonede", butgonede);
			return pm;
		} catch (Exception e) {
			Logger.e("ServiceContent ---> PersonMap 转换出错！");
			e.printStackTrace();
		}
		return null;
	}
	
	public static void checkDailyGongde(Context context, int day) {
		// 1. 查询上次获得功德的时间
		SharedPreferences sp = context.getSharedPreferences("xiang_sharedPref", 0);
		// One timestamp per slot; the default 0 falls in an earlier year than now, so the first
		// call always grants merit.
		long dTime = sp.getLong("xiangTime_" + day, 0);
		
		long curTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(curTime);
		int dayTime = c.get(Calendar.DAY_OF_YEAR);
		int curYear = c.get(Calendar.YEAR);
		
		c.setTimeInMillis(dTime);
		int lastYear = c.get(Calendar.YEAR);
		// dTime is reused here to hold the stored day of year. For example, a last grant on day
		// 100 checked on day 101 gives a difference of 1, adds 5 merit and stores the current
		// time.
		dTime = c.get(Calendar.DAY_OF_YEAR);
		if(Logger.DEBUG) Logger.i("goShare", "dTime = " + dTime + " dayTime = " + dayTime);
		
		// 2. 和当前时间比较
		// 3. 如果大就加5个功德,弹出提示框
		if(curYear > lastYear || dayTime - dTime >= 1) {
			// 5个功德
			addGongde(context, 5);
			
			Toast.makeText(context, context.getString(R.string.benmingfo_xiang_gongde), Toast.LENGTH_LONG).show();
			sp.edit().putLong("xiangTime_" + day, curTime).commit();
		}
	}

	
	/* ******************************************支付相关******************************************************* */

	@Override
	protected void notifyPay(String orderId) {
		// 支付成功,加功德
		MobclickAgent.onEvent(getActivity(), "成功付费");
		if(gongdeKeys18[0].equals(orderId)) {
			addGongde(getActivity(), prices[0]);
		} else if(gongdeKeys18[1].equals(orderId)) {
			addGongde(getActivity(), prices[1]);
		} else if(gongdeKeys18[2].equals(orderId)) {
			addGongde(getActivity(), prices[2]);
		} else {
			// Orders that are not tablet keys are saved and passed to super only the first time
			// they are seen; repeats do nothing.
			String order = OrderUtil.getOrder(getActivity(), orderId);
			// 订单未保存过时才保存并通知
			if (order.isEmpty()) {
				OrderMap orderMap = OrderMap.newInstance(orderId, "benmingfo");
				OrderUtil.saveOrder(getActivity(), orderMap);
				
				super.notifyPay(orderId);
			}
			// Returning here keeps the final super call from running a second time for these
			// orders.
			return;
		}
		
		super.notifyPay(orderId);
	}
	
	
	/* ******************************************名字******************************************************* */

	final String[] buddhaNamesOne = { "千手观音菩萨", "虚空藏菩萨", "文殊菩萨", "普贤菩萨", "大势至菩萨", "大日如来", "不动尊菩萨", "阿弥陀佛" };
	/**
	 * Traditional-character forms of buddhaNamesOne, in the same order.
	 */
	final String[] buddhaNamesTwo = { "千手觀音菩薩", "虛空藏菩薩", "文殊菩薩", "普賢菩薩", "大勢至菩薩", "大日如來", "不動尊菩薩", "阿彌陀佛" };
}
