package oms.mmc.fortunetelling.fate.year_2020.mll.init;

import android.app.Application;

import oms.mmc.common.UmengHelper;

/**
 * Start-up of the outside SDKs, called once by the Application before the network is set up:
 * analytics (keys and channel from app.properties) and its push.
 */
public class SdkInitializer {
    public static void init(Application application) {
        UmengHelper.initSdk(application);
        UmengHelper.initPush(application);
    }
}
