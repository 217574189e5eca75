/*
 * Reads and writes small flags in the "dade_data" shared preferences file: a default person id,
 * one price-visibility flag, and per-slot incense and purchase flags whose keys end with the slot
 * number. Each write uses commit(), which blocks until the value is on disk and returns a result
 * that is ignored here.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store;

import android.content.Context;

public class BenMingFoPrefs {
    public static void savePersonId(Context context, String personId) {
        context.getSharedPreferences("dade_data", 0).edit().putString("default_person_id", personId).commit();
    }

    public static void savePriceVisible(Context context, boolean blnFlag) {
        // The key spelling must match isPriceVisible exactly, or stored values stop being found.
        context.getSharedPreferences("dade_data", 0).edit().putBoolean("default_show_pirce", blnFlag).commit();
    }

    public static void saveXiangVisible(Context context, boolean blnFlag, int position) {
        // Position 3 writes the key default_show_xiang3, so each position keeps its own flag.
        context.getSharedPreferences("dade_data", 0).edit().putBoolean("default_show_xiang" + position, blnFlag).commit();
    }

    public static boolean isPriceVisible(Context context) {
        // Returns true until a value has been saved.
        return context.getSharedPreferences("dade_data", 0).getBoolean("default_show_pirce", true);
    }

    public static boolean isXiangVisible(Context context, int position) {
        // Returns false until saveXiangVisible stores a value for this position.
        return context.getSharedPreferences("dade_data", 0).getBoolean("default_show_xiang" + position, false);
    }

    public static void saveBuyVisible(Context context, boolean cur, int user) {
        context.getSharedPreferences("dade_data", 0).edit().putBoolean("default_show_buy" + user, cur).commit();
    }

    public static boolean isBuyVisible(Context context, int user) {
        // Stays false until saveBuyVisible stores true for this user, and submitPerson relies on
        // that first false to save directly.
        return context.getSharedPreferences("dade_data", 0).getBoolean("default_show_buy" + user, false);
    }
}
