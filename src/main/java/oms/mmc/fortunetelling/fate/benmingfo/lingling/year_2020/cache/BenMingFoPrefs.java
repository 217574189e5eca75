/*
 * Reads and writes flags in the SharedPreferences file "dade_data", opened with mode 0 on every
 * call. Each setter writes one key and calls commit(), which writes to disk before returning.
 * Per-item flags append the index to the key, so "default_show_buy" with position 3 becomes
 * "default_show_buy3".
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.cache;

import android.content.Context;

public class BenMingFoPrefs {
    public static void setDefaultPersonId(Context context, String name) {
        context.getSharedPreferences("dade_data", 0).edit()
                .putString("default_person_id", name).commit();
    }

    public static void setShowPrice(Context context, boolean show) {
        context.getSharedPreferences("dade_data", 0).edit()
                .putBoolean("default_show_pirce", show).commit();
    }

    public static void setShowXiang(Context context, boolean show, int position) {
        context.getSharedPreferences("dade_data", 0).edit()
                .putBoolean("default_show_xiang" + position, show).commit();
    }

    /**
     * Returns true when the key has never been written, while the per-item getters return false.
     * The key string must match the one in setShowPrice character for character.
     */
    public static boolean isShowPrice(Context context) {
        return context.getSharedPreferences("dade_data", 0)
                .getBoolean("default_show_pirce", true);
    }

    public static boolean isShowXiang(Context context, int index) {
        return context.getSharedPreferences("dade_data", 0)
                .getBoolean("default_show_xiang" + index, false);
    }

    public static void setShowBuy(Context context, boolean show, int position) {
        context.getSharedPreferences("dade_data", 0).edit()
                .putBoolean("default_show_buy" + position, show).commit();
    }

    /**
     * Returns false for a position never set. BenMingFoAddUserActivity relies on this to let the
     * first add for each position skip payment.
     */
    public static boolean isShowBuy(Context context, int position) {
        return context.getSharedPreferences("dade_data", 0)
                .getBoolean("default_show_buy" + position, false);
    }

}
