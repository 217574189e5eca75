/*
 * Tracks a remaining purchased duration per key in the "dianDeng_buyData" preferences. Each record
 * is JSON under key + "_Buy" holding the remaining time, the cumulative amount added, and the time
 * of the last write. Instance methods bind a context and a key and delegate to the static load and
 * add routines. settleElapsed subtracts the time since the last write, and isPurchased checks what
 * remains.
 */
package oms.pigyear.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseTimer {

	Context context;
	String key;

	public PurchaseTimer(Context context, String key) {
		this.key = key;
		this.context = context;
	}
	/**
	 * Records with a remaining time of -1 are left unchanged; otherwise d is added with a floor of
	 * 0. Only positive d raises the total, and the timestamp is reset to now. For example,
	 * remaining 1000 with d = -1500 gives 0 and leaves the total as it was.
	 */
	public static void addBuyDuration(Context ctx, String key, long d) {

		long[] d_time = loadBuyData(ctx, key);
		if (d_time[0] != -1) {
			d_time[0] += d;
			if (d_time[0] < 0L) {
				d_time[0] = 0L;
			}
			if (d > 0L) {
				d_time[1] += d;
			}

			SharedPreferences settings = ctx.getSharedPreferences(
					"dianDeng_buyData", Activity.MODE_PRIVATE);
			Editor editor = settings.edit();

			JSONObject info = new JSONObject();
			try {
				info.put("buy_long", d_time[0]);
				info.put("all_buy_long", d_time[1]);
				info.put("buy_time", System.currentTimeMillis());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			editor.putString(key + "_Buy", info.toString());
			editor.commit();

		}

	}

	public static long[] loadBuyData(Context ctx, String key) {

		SharedPreferences settings = ctx.getSharedPreferences("dianDeng_buyData",
				Activity.MODE_PRIVATE);

		// A missing record gives {0, 0, 0}; if parsing fails, fields read before the error keep
		// their values and the rest stay 0.
		long[] d_time = new long[3];

		if (settings.contains(key + "_Buy")) {

			String jsonStr = settings.getString(key + "_Buy", null);

			try {
				JSONObject json = new JSONObject(jsonStr);

				d_time[0] = json.getLong("buy_long");
				d_time[1] = json.getLong("all_buy_long");
				d_time[2] = json.getLong("buy_time");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return d_time;
	}

	public long getBuyDuration() {
		long[] data = loadBuyData(context, key);
		return data[0];
	}

	public void addDuration(long d) {
		addBuyDuration(context, key, d);
	}

	public long[] getBuyData() {
		return loadBuyData(context, key);
	}

	public long getBuyTime() {
		SharedPreferences settings = context.getSharedPreferences(
				"dianDeng_buyData", Activity.MODE_PRIVATE);

		if (settings.contains(key + "_Buy")) {
			String jsonStr = settings.getString(key + "_Buy", null);
			try {
				JSONObject json = new JSONObject(jsonStr);
				return json.getLong("buy_time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// -2 signals that no record exists.
		return -2L;
	}

	/** 累计购买时间结算流逝时间 */
	public void settleElapsed() {

		long duration = getBuyDuration();
		if (duration > 0L) {
			long createdAt = getBuyTime();
			// The remaining time is treated as milliseconds. For example, 3600000 remaining and a
			// last write 1000000 ms ago leave 2600000, and the timestamp moves to now, so the next
			// settle counts only from this point.
			long elapsed = System.currentTimeMillis() - createdAt;

			if (elapsed > 0) {
				addDuration(-elapsed);
			}
		}
	}

	/** 判断是否已付费 */
	public boolean isPurchased() {
		long duration = getBuyDuration();
		// -1 counts as purchased as well as any positive remaining time; addBuyDuration never
		// changes a -1 record, so it never runs out.
		if (duration > 0 || duration == -1L) {
			return true;
		}
		return false;
	}
}
