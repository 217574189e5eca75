package oms.mmc.init;

import android.content.Context;

import oms.mmc.util.OnlineParams;

/**
 * The base library's start-up step for the first screens: fetches the online parameters once per
 * run (later calls reuse the stored ones).
 */
public class AppInitializer {

    public static void init(Context context) {
        OnlineParams.update(context.getApplicationContext());
    }
}
