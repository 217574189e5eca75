package oms.mmc.fortunetelling.fate.year_2020.mll.init;

import android.app.Application;

import oms.mmc.common.UmengHelper;

/**
 * Start-up of the 2020 almanac, called once by the Application: crash logging, which also sends
 * the crash logs of earlier runs.
 */
public class AppInitializer {
    public static void init(Application application) {
        UmengHelper.initCrashReport(application);
    }
}
