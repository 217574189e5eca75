package oms.mmc.pay;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where the pay/order server is and how requests to it are signed. The host, app key and secret
 * come from the setting file server.properties on the class path.
 */
public class PayConfig {

    private static Properties settings;

    static synchronized String getSetting(String key) {
        if (settings == null) {
            Properties properties = new Properties();
            InputStream in = PayConfig.class.getResourceAsStream("/server.properties");
            try {
                if (in != null) {
                    properties.load(in);
                    in.close();
                }
            } catch (IOException e) {
                // Without the file every setting is empty.
            }
            settings = properties;
        }
        return settings.getProperty(key, "").trim();
    }

    public static String getHost() {
        return getSetting("server.host");
    }

    public static String getAppKey() {
        return getSetting("pay.appkey");
    }

    public static boolean isDebug() {
        return Boolean.parseBoolean(getSetting("pay.debug"));
    }

    /**
     * The MD5 of the content followed by the app secret.
     */
    public static String sign(String content) {
        return PayDigest.md5(content + getSetting("pay.secret"));
    }

    /**
     * True when the server signed this content with the app secret.
     */
    public static boolean verify(String content, String sign) {
        return content != null && sign != null && sign(content).equalsIgnoreCase(sign);
    }

    public static String getOrderUrl() {
        return getHost() + "/pay/order";
    }

    public static String getOnlineOrderUrl() {
        return getHost() + "/pay/order/online";
    }

    public static String getOrderCheckUrl(int checkType) {
        return getHost() + "/pay/order/check?type=" + checkType;
    }

    public static String getOrderRecoverUrl() {
        return getHost() + "/pay/order/recover";
    }

    public static String getGooglePayUrl() {
        return getHost() + "/pay/order/google";
    }

    public static String getPrizeListUrl() {
        return getHost() + "/pay/prize/list";
    }

    public static String getCouponUrl() {
        return getHost() + "/pay/prize/consume";
    }
}
