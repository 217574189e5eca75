package oms.mmc.fortunetelling.fate.year_2020.mll.init;

import android.app.Application;

/**
 * Start-up hook for the outside SDKs of the 2020 almanac, called once by the Application before
 * the network is set up; the stand-ins of those SDKs need no set-up.
 */
public class SdkInitializer {
    public static void init(Application application) {
    }
}
