/*
 * Decides which paid reading sections are unlocked, and starts purchases for them, on top of the
 * payment result activity. Purchase state lives in orders saved through OrderUtil: startOrder
 * stores an order with a key flagged true, and the has checks scan saved orders for that key,
 * while the static freeUnlocked flag overrides the per-item checks. Items are addressed by index 0
 * to 6 into payItemKeys2017 and the parallel prices array; isItemUnlocked treats 3 to 5 as
 * two-item combos and 6 as covering all. startPayItem builds the service content and hands off to
 * the subclass's launchPay, and the controller callbacks then report success, failure or refund.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e;

import android.content.Context;

import java.util.List;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBase extends PayResultActivity implements
		MMCPayController.PayCallback {
	/**
	 * Older key sets; the checks and payments in this class read only payItemKeys2017.
	 */
	public static String[] payItemKeys = new String[] { "mll_ynzn_gryc",
			"mll_hyfsz_tzzn", "mll_sxyc_zjts", "mll_ynzn_gryc_hyfsz_tzzn",
			"mll_ynzn_gryc_sxyc_zjts", "mll_hyfsz_tzzn_sxyc_zjts",
			"mllsxyc_qk" };

	public static String[] payItemKeys2017 = new String[] {
			"mll_ynzn_gryc_2017", "mll_hyfsz_tzzn_2017",
			"mll_sxyc_zjts_2017", "mll_ynzn_gryc_hyfsz_tzzn_2017",
			"mll_ynzn_gryc_sxyc_zjts_2017", "mll_hyfsz_tzzn_sxyc_zjts_2017",
			"mllsxyc_qk_2017" };

	public static String[] payItemKeys2016 = new String[] {
			"mll_zhinan_geren_2016", "mll_haoyun_touzi_2016",
			"mll_shengxiao_tongsheng_2016", "mll_zn_gr_hy_tz_2016",
			"mll_zn_gr_sx_ts_2016", "mll_hy_tz_sx_ts_2016",
			"mll_shengxiao_all" };

    /**
     * When true, hasPurchased reports every item as bought, so isItemUnlocked and
     * hasAnyYearPurchase also succeed; MenuTitles reads it when it is initialised.
     */
    public static boolean freeUnlocked;

	/**
	 * Order bucket id used both when saving and when reading orders; Logger.DEBUG selects which
	 * value is used.
	 */
	public static String appId = Logger.DEBUG ? "5002" : "101025";
	
	/**
	 * Parallel to payItemKeys2017 by index; for example index 3, the first combo, costs 70.
	 */
	public static final float[] prices = new float[] { 35, 35, 35, 70, 70, 70, 63 };
	private String currentPayItem;

	/**
	 * Saves a new OrderMap under appId in which the order id itself is the flag, so hasPurchased
	 * finds it only when that id equals an item key.
	 */
	public static void startOrder(String orderId, Context c) {
		OrderMap orderMap = OrderMap.newInstance(orderId, appId);
		orderMap.putBoolean(orderId, true);
		OrderUtil.saveOrder(c, orderMap);
	}

	/**
	 * The package checks run inside the loop, so the result equals hasAnyYearPurchase(c) ||
	 * hasAnyPackage(c).
	 */
	public static boolean hasAnyPurchase(Context c) {
		for (int i = 0; i < payItemKeys2017.length; i++) {
			if (hasPurchased(c, i) || hasTaibaiPurchase(c) || hasAnyBenmingfo(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans every saved order under appId for a true flag named by the item key; index must be 0
	 * to 6 or the array access throws.
	 */
	public static boolean hasPurchased(Context c, int index) {
		// Free unlock short-circuits before any order lookup.
		if (freeUnlocked) {
			return true;
		}

		String payItem;
        payItem = payItemKeys2017[index];

		List<OrderMap> om = OrderUtil.getOrders(c, appId);
		for (OrderMap o : om) {
			if (o.getBoolean(payItem, false)) {
				return true;
			}
		}

		return false;
	}

	public static boolean hasAnyYearPurchase(Context c) {
		for (int i = 0; i < payItemKeys2017.length; i++) {
			if (hasPurchased(c, i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Item 6 unlocks any section; otherwise the index is folded to 0..2 and checked on its own and
	 * against the two combos that contain it.
	 */
	public static boolean isItemUnlocked(Context c, int index) {
		if (hasPurchased(c, 6)) {
			return true;
		}

		// Example: index 4 becomes 1, which is unlocked by item 1, combo 3 or combo 5; a negative
		// index stays negative and throws in hasPurchased unless freeUnlocked is set.
		index %= 3;
		if (hasPurchased(c, index)) {
			return true;
		}

		// Combo coverage: 3 covers 0 and 1, 4 covers 0 and 2, and 5 covers 1 and 2.
		switch (index) {
		case 0:
			if (!hasPurchased(c, 3)) {
				if (hasPurchased(c, 4)) {
					return true;
				}
			} else {
				return true;
			}
			break;
		case 1:
			if (!hasPurchased(c, 3)) {
				if (hasPurchased(c, 5)) {
					return true;
				}
			} else {
				return true;
			}
			break;
		case 2:
			if (!hasPurchased(c, 5)) {
				if (hasPurchased(c, 4)) {
					return true;
				}
			} else {
				return true;
			}
			break;
		}

		return false;
	}

	public static boolean hasAnyPackage(Context c) {
		return hasTaibaiPurchase(c) || hasAnyBenmingfo(c);
	}

	/**
	 * Reads OrderUtil.getAllOrders rather than the appId-scoped list, matching the id at index in
	 * MeritPayBase.bodhisattvaIds17.
	 */
	public static boolean hasBenmingfoPurchase(Context c, int index) {
		String bodhisattvaId = MeritPayBase.bodhisattvaIds17[index];
		List<OrderMap> omsl = OrderUtil.getAllOrders(c);
		for (OrderMap orderMapBodhisattva : omsl) {
			if (orderMapBodhisattva.getBoolean(bodhisattvaId, false)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as hasPurchased, but for one fixed package key, and freeUnlocked does not override
	 * it.
	 */
	public static boolean hasTaibaiPurchase(Context c) {
		String taibaiSuidengyongjiuID = "mlltaibaisuidengyongjiu_17";

		List<OrderMap> om = OrderUtil.getOrders(c, appId);
		for (OrderMap o : om) {
			if (o.getBoolean(taibaiSuidengyongjiuID, false)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Stops at the first bought id, but each id costs a full order scan.
	 */
	public static boolean hasAnyBenmingfo(Context c) {
		for (int i = 0; i < MeritPayBase.bodhisattvaIds17.length; i++) {
			if (hasBenmingfoPurchase(c, i)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * The product name is the app name formatted by DensityUtil plus the item's entry in the
	 * pay-name array; the same text is passed as both name and description, with isTest false and
	 * an empty note, and index must be valid for both arrays.
	 */
	public void startPayItem(int index) {
		currentPayItem = payItemKeys2017[index];
		float price = prices[index];
		MMCPayController.ServiceContent serviceContent = buildServiceContent(index);
		Logger.info("Pay", "ServiceContent:" + serviceContent.getContent());
		String productName = getActivity().getString(R.string.mml_app_name_chicken);
		productName = DensityUtil.formatAppName(getActivity(), null, productName);
		productName += getContext().getResources().getStringArray(R.array.mll_pay_name_chicken)[index];
		launchPay(appId, currentPayItem, serviceContent, price, productName, productName, false,"");
	}
	
	/**
	 * Implemented by the concrete payment screen; the first argument it receives is appId.
	 */
	public abstract void launchPay(
			String userId,
			String payItem,
			MMCPayController.ServiceContent serviceContent, 
			float price,
			String productName, 
			String description,
			boolean isTest,
			String note);
	
	/**
	 * Success passes only the local order id on to notifyPay.
	 */
	@Override
	public void onSuccess(String initId, String localOrderId, MMCPayController.ServiceContent content) {
		notifyPay(localOrderId);
	}

	/**
	 * The payload is JSON holding the item key and the birthday string kept under free_date_string
	 * in the freeMain preferences; if none was saved, put with null leaves that key out.
	 */
	public MMCPayController.ServiceContent buildServiceContent(int index) {
		JSONObject serviceContent = new JSONObject();
		try {
			serviceContent.put("mll_payitem", payItemKeys2017[index]);
			// 添加mll_birthday 值 mll免费中所选出生日期
			String lunarYear = getContext().getSharedPreferences("freeMain",Context.MODE_PRIVATE).getString("free_date_string", null);
			serviceContent.put("mll_birthday", lunarYear);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MMCPayController.ServiceContent service = null;
		service = new MMCPayController.ServiceContent(
				1,
				serviceContent.toString());
		return service;
	}

	
	/**
	 * Failure and refund only notify the screen and change no saved order here.
	 */
	@Override
	public void onFailure(String initId, String localOrderId, MMCPayController.ServiceContent content) {
		notifyPayFinished();
	}

	@Override
	public void onRefund(String initId, String localOrderId, MMCPayController.ServiceContent content) {
		notifyPayCancelled();
	}

}
