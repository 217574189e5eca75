package oms.mmc.fortunetelling.fate.year_2020.mll.init;

import android.app.Application;

/**
 * Start-up hook of the 2020 almanac, called once by the Application; the module has nothing to
 * prepare before its first screen.
 */
public class AppInitializer {
    public static void init(Application application) {
    }
}
