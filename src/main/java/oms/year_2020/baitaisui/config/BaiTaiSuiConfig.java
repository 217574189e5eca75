/*
 * Holds mutable static settings: preference file names and keys, suffixes for building keys, and
 * threshold and level values.
 */
package oms.year_2020.baitaisui.config;

public class BaiTaiSuiConfig {
    /* 偏好设置 */
    public static String shareePrefName = "gongde_share_pref";
    public static String gongdeTotalKey = "gongde_total";
    public static String settingsPrefName = "settings";
    public static String remindKey = "baitaisui_remind";

    public static String userTimesKey = "user_times";

    /**
     * These suffixes are meant to be appended to a prefix to form separate preference keys.
     */
    public static String baitaisuiSuffix = "_baitaisui";
    public static String huantaisuiSuffix = "_huantaisui";
    public static String baiBeginSuffix = "_bai_begin";
    public static String baiDaySuffix = "_bai_day";
    public static String lastBaitaisuiSuffix = "_last_baitaisui";
    public static String lastHuantaisuiSuffix = "_last_huantaisui";
    public static String lastAddGongdeSuffix = "_last_add_gongde";
    /**
     * Starts empty, so indexing it before it is reassigned throws ArrayIndexOutOfBoundsException.
     */
    public static String[] names = new String[]{};
    /**
     * Eleven ascending values from 0 to 10000, giving ten bands between consecutive entries.
     */
    public static int[] gongdeThresholds = new int[]{0, 200, 500, 900, 1500, 2500, 3600, 5000, 6600, 8300, 10000};
    public static int level = 0;

}
