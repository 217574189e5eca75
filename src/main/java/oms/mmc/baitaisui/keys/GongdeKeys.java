/*
 * Shared preference names, keys and key suffixes for the merit (功德) records, plus the merit
 * thresholds in gongdeLevels.
 */
package oms.mmc.baitaisui.keys;

/**
 * 贡德相关的key
 *
 */
public class GongdeKeys {
    public static int count;
    public static String sharePrefName = "gongde_share_pref";
    public static String totalGongdeKey = "gongde_total";
    public static String[] tags = {};
    /**
     * Eleven ascending thresholds from 0 to 10000. Consecutive gaps grow, for example 200 between
     * the second and third values and 1700 between the last two.
     */
    public static int[] gongdeLevels = {0, 200, 500, 900, 1500, 2500, 3600, 5000, 6600, 8300, 10000};

    public static String settingsPrefKey = "settings";
    public static String remindPrefKey = "baitaisui_remind";
    public static String userTimesKey = "user_times";

    /**
     * The underscore-led values from here down are suffixes, so they form a full key only when
     * joined to another string.
     */
    public static String baitaisuiSuffix = "_baitaisui";
    public static String huantaisuiSuffix = "_huantaisui";
    public static String baiBeginSuffix = "_bai_begin";
    /**
     * 已拜天数
     */
    public static String baiDaySuffix = "_bai_day";

    /**
     * 上次拜太岁
     */
    public static String lastBaitaisuiKey = "_last_baitaisui";

    /**
     * 上次换太岁
     */
    public static String lastHuantaisuiKey = "_last_huantaisui";

    /**
     * 上次添加的功德
     */
    public static String lastAddGongdeKey = "_last_add_gongde";


}
