package oms.mmc.baitaisui.constants;

import oms.mmc.baitaisui.keys.GongdeKeys;

/**
 * Names of the per-user tribute state, the same file and keys the altar keeps it under.
 */
public class TaiSuiConstants {
    public static final String PREFS_NAME = GongdeKeys.userTimesKey;
    public static final String KEY_IS_BAI = GongdeKeys.baitaisuiSuffix;
    public static final String KEY_LAST_BAI_DAY = GongdeKeys.lastBaitaisuiKey;
    public static final String KEY_FIRST_BAI_TIME = GongdeKeys.baiBeginSuffix;
    public static final String KEY_BAI_DAY_COUNT = GongdeKeys.baiDaySuffix;
}
