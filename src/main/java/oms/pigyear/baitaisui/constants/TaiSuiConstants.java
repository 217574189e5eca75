package oms.pigyear.baitaisui.constants;

import oms.pigyear.baitaisui.config.BaiTaiSuiConfig;

/**
 * Names of the per-user tribute state, the same file and keys the altar keeps it under.
 */
public class TaiSuiConstants {
	public static final String PREFS_NAME = BaiTaiSuiConfig.settingsPrefName;
	public static final String KEY_IS_BAI = BaiTaiSuiConfig.baiTaiSuiSuffix;
	public static final String KEY_LAST_BAI_DAY = BaiTaiSuiConfig.lastBaiTaiSuiKey;
	public static final String KEY_FIRST_BAI_TIME = BaiTaiSuiConfig.baiBeginSuffix;
	public static final String KEY_BAI_DAY_COUNT = BaiTaiSuiConfig.baiDaySuffix;
}
