/*
 * Reads and writes display flags and a default person id in the single dade_data preferences file;
 * every setter commits synchronously, and the per-position flags append the position to the key.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources;

import android.content.Context;

public class DefaultPrefs {
	
	public static void setDefaultPersonId(Context cxt,String personId){
		cxt.getSharedPreferences("dade_data", Context.MODE_PRIVATE).edit().putString("default_person_id", personId).commit();
	}
	
	public static void setShowPrice(Context cxt,boolean show){
		cxt.getSharedPreferences("dade_data", Context.MODE_PRIVATE).edit().putBoolean("default_show_pirce", show).commit();
	}
	
	public static void setShowXiang(Context cxt,boolean show,int mPostion){
		// Position 3 writes the key default_show_xiang3, so isShowXiang must be given the same
		// position to read it back.
		cxt.getSharedPreferences("dade_data", Context.MODE_PRIVATE).edit().putBoolean("default_show_xiang"+mPostion, show).commit();
	}
	
	public static boolean isShowPrice(Context cxt){
		// Prices show by default until setShowPrice stores false.
		boolean isShow = cxt.getSharedPreferences("dade_data", Context.MODE_PRIVATE).getBoolean("default_show_pirce", true);
		return isShow;
	}
	
	public static boolean isShowXiang(Context cxt,int mPostion){
		// Unset positions read as false.
		boolean isShow = cxt.getSharedPreferences("dade_data", Context.MODE_PRIVATE).getBoolean("default_show_xiang"+mPostion, false);
		return isShow;
	}
	
	public static void setShowBuy(Context cxt, boolean isShow, int mPostion) {
		cxt.getSharedPreferences("dade_data", Context.MODE_PRIVATE).edit().putBoolean("default_show_buy"+mPostion, isShow).commit();
		
	}
	
	public static boolean isShowBuy(Context cxt,int mPostion){
		// Like isShowXiang, this stays false until setShowBuy stores true for the same position.
		boolean isShow = cxt.getSharedPreferences("dade_data", Context.MODE_PRIVATE).getBoolean("default_show_buy"+mPostion, false);
		return isShow;
		
	}
}
