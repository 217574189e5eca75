/*
 * Shared names for SharedPreferences files, keys and key suffixes, plus the merit level
 * thresholds. Per-user keys are built by appending a suffix to the user name: a user name N with
 * baiDaySuffix gives N + "_bai_day". All fields are public static and not final, so any class can
 * reassign them. gongdeLevels rises from 0 to 10000 over eleven ascending entries.
 */
package oms.chicken.baitaisui.preference;

/**
 * 记录key
 */
public class PrefKeys {

    /** 功德记录文件名 */
    public static String sharePrefName = "gongde_share_pref";

    /** 功德值存储键值 */
    public static String gongdeTotalKey = "gongde_total";
    
    /** 拜太岁相关保存的key */
    public static String settingsPrefName = "settings";
    
    /** 保存时间的文件的名字 */
    public static String remindKey = "baitaisui_remind";
    
    /** 保存拜太岁天数的文件的名字 */
    public static String userTimesKey = "user_times";

    /** 拜太岁后缀 */
    public static String baitaisuiSuffix = "_baitaisui";

    /** 换太岁后缀 */
    public static String huantaisuiSuffix = "_huantaisui";
    
    /** 拜太岁开始时间  */
    public static String baiBeginSuffix = "_bai_begin";
    
    /** 拜太岁天数  */
    public static String baiDaySuffix = "_bai_day";

    /** 上次拜太岁时间 */
    public static String lastBaitaisuiSuffix = "_last_baitaisui";

    /** 上次换太岁时间 */
    public static String lastHuantaisuiSuffix = "_last_huantaisui";

    /** 上次加功德时间 */
    public static String lastAddGongdeSuffix = "_last_add_gongde";

    /**
     * Zero-length String array, shared by reference.
     */
    public static String[] emptyNames = new String[0];
    
    /** 功德数量  */
    public static int gongdeCount = 0;

    /**
     * 功德等级
     */
    public static int[] gongdeLevels = new int[] { 0, 200, 500, 900, 1500, 2500, 3600, 5000, 6600, 8300, 10000 };

}
