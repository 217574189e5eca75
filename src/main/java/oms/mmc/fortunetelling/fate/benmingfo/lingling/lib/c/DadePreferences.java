/*
 * Static helpers that read and write flags and a default person id in the "dade_data" preferences
 * file. Each setter commits at once. The xiang and buy flags are stored per index by appending the
 * number to the key.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.c;

import android.content.Context;
import android.content.SharedPreferences;

public class DadePreferences {

	
	public static void setDefaultPersonId(Context ctx, String id) {
		// Only stores the id; nothing in this class reads it back.
		ctx.getSharedPreferences("dade_data", 0).edit().putString("default_person_id", id).commit();
	}
	
	/** 设置是否显示价格 */
	public static void setShowPrice(Context ctx, boolean show) {
		// The key is spelled "pirce" and must stay identical to the one in isShowPrice.
		ctx.getSharedPreferences("dade_data", 0).edit().putBoolean("default_show_pirce", show).commit();
	}
	
	/** 设置是否显示香 */
	public static void setShowXiang(Context ctx, boolean show, int who) {
		// The key is built from who, e.g. who 3 gives "default_show_xiang3".
		ctx.getSharedPreferences("dade_data", 0).edit().putBoolean("default_show_xiang" + who, show).commit();
	}
	
	
	public static boolean isShowPrice(Context ctx) {
		// Prices show unless they were explicitly turned off.
		return ctx.getSharedPreferences("dade_data", 0).getBoolean("default_show_pirce", true);
	}
	
	public static boolean isShowXiang(Context ctx, int curXiang) {
		// A xiang index that was never set reads as hidden.
		return ctx.getSharedPreferences("dade_data", 0).getBoolean("default_show_xiang" + curXiang, false);
	}

	public static void setShowBuy(Context ctx, boolean show, int curSelectedGodsType) {
		SharedPreferences sp = ctx.getSharedPreferences("dade_data", 0);
		// The flag is stored per type, e.g. type 2 uses key "default_show_buy2".
		sp.edit().putBoolean("default_show_buy" + curSelectedGodsType, show).commit();
	}
	
	public static boolean isShowBuy(Context ctx, int curBuyedType) {
		SharedPreferences sp = ctx.getSharedPreferences("dade_data", 0);
		// A type that was never set reads as false.
		return sp.getBoolean("default_show_buy" + curBuyedType, false);
		
	}
}
