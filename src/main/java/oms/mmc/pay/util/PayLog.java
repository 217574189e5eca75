package oms.mmc.pay.util;

import oms.mmc.util.Logger;

/**
 * The pay library's log lines.
 */
public class PayLog {

    public static void log(String tag, String message) {
        Logger.debug(tag, message);
    }
}
