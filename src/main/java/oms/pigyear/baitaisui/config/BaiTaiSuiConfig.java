/*
 * Static configuration shared across screens: preference file names, keys and key suffixes, a
 * mutable counter, an empty name list and a table of level thresholds.
 */
package oms.pigyear.baitaisui.config;

public class BaiTaiSuiConfig {

	public static String sharePrefName = "gongde_share_pref";

	public static String totalGongdeKey = "gongde_total";
	public static String settingsPrefName = "settings";
	public static String remindPrefKey = "baitaisui_remind";

	public static String userTimesKey = "user_times";

	/**
	 * These suffixes and the underscore-prefixed keys below start with "_", so they are meant to
	 * be appended to another string when building a preference key.
	 */
	public static String baiTaiSuiSuffix = "_baitaisui";
	public static String huanTaiSuiSuffix = "_huantaisui";
	public static String baiBeginSuffix = "_bai_begin";
	public static String baiDaySuffix = "_bai_day";

	public static String lastBaiTaiSuiKey = "_last_baitaisui";
	public static String lastHuanTaiSuiKey = "_last_huantaisui";

	public static String lastAddGongdeKey = "_last_add_gongde";

	public static int gongdeCount = 0;

	public static String[] nameList = new String[] {};

	/**
	 * Eleven thresholds rising from 0 to 10000.
	 */
	public static int[] gongdeLevels = new int[] { 0, 200, 500, 900, 1500,
			2500, 3600, 5000, 6600, 8300, 10000 };

}
