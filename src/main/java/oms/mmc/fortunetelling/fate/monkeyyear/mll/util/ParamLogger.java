package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import oms.mmc.util.Logger;

/**
 * Writes one pay setting to the debug log as "key=value".
 */
public class ParamLogger {

    public static void log(String key, String value) {
        Logger.log("PayConfig", key + "=" + value);
    }
}
