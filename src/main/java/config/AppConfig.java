package config;

import android.content.Context;

import java.util.Locale;

import oms.mmc.util.Logger;

/**
 * App-wide switches and ids of the shell, read by the pay, login and content modules.
 */
public class AppConfig {

    /**
     * When true, pay requests carry no login user id.
     */
    public static boolean anonymousPay = false;

    public static String defaultProductId = Logger.isDebug ? "YOUR_TEST_APP_ID" : "YOUR_APP_ID";

    /**
     * The app id sent with pay requests and online-parameter requests.
     */
    public static String productId = defaultProductId;

    public static String loginType = "1";

    /**
     * Order key of the 2020 Tai Sui orders.
     */
    public static String orderKey = "baitaisui_2020";

    public static boolean debug = false;

    public static boolean hideShop = false;

    public static boolean limitedMode = false;

    public static boolean skipPayment = false;

    public static boolean CHECK_PAY = true;

    /**
     * Base address of the online-parameter server (OnlineParams appends /app/parameter).
     */
    public static String onlineParamsHost = oms.mmc.pay.PayConfig.getHost();

    public static class Flags {
        public static boolean isFreeVersion = false;
    }

    public static boolean isFreeVersion(Context context) {
        return Flags.isFreeVersion;
    }

    /**
     * Mainland Chinese (simplified) locale.
     */
    public static boolean isDomestic(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) && !isTraditional(context);
    }

    /**
     * Traditional Chinese locale (Taiwan, Hong Kong, Macau).
     */
    public static boolean isTraditional(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage())
                && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }
}
