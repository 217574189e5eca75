/*
 * Resolves the payment app ID and partner ID, preferring the static fields when set and otherwise
 * reading WX_PAY_ID or WX_PARTNER_ID through AppConfig. The API key is always read from
 * configuration.
 */
package oms.mmc.pay.wxpay;

import android.content.Context;
import android.text.TextUtils;

import oms.mmc.pay.util.AppConfig;

public class WXPayConfig {
    public static String appId;
    public static String partnerId;

    public static String getAppId() {
        return appId;
    }

    public static String resolveAppId(Context context) {
        // An empty string counts as unset, just like null.
        if (TextUtils.isEmpty(getAppId())) {
            return AppConfig.getConfigValue(context, "WX_PAY_ID");
        }
        return getAppId();
    }

    public static String getPartnerId() {
        return partnerId;
    }

    public static String resolvePartnerId(Context context) {
        if (TextUtils.isEmpty(getPartnerId())) {
            return AppConfig.getConfigValue(context, "WX_PARTNER_ID");
        }
        return getPartnerId();
    }

    public static String getApiKey(Context context) {
        return AppConfig.getConfigValue(context, "WX_API_KEY");
    }
}
