/*
 * Static helpers that read configuration values, first from the app.properties asset and then from
 * the manifest's application meta-data. They also build a channel name from the UMENG_CHANNEL
 * value plus a process-wide suffix, check connectivity, and forward the library channel lookup to
 * ChannelUtil.
 */
package oms.mmc.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oms.mmc.util.ChannelUtil;

public class AppConfig {
    /**
     * Appended to every channel name built by getChannelName; it stays empty until
     * setChannelSuffix is called.
     */
    public static String channelSuffix = "";

    /**
     * Reloads the asset file on each call, so nothing is cached. A missing file or read error
     * falls through to meta-data, and a value that is null or empty in both places yields null; "
     * a " comes back as "a".
     */
    public static String getConfigValue(Context context, String key) {
        try {
            Properties properties = new Properties();
            AssetManager assetManager = context.getAssets();
            InputStream inputStream;
            inputStream = assetManager.open("app.properties");
            properties.load(inputStream);
            inputStream.close();

            String value = properties.getProperty(key);
            if (!TextUtils.isEmpty(value)) {
                return value.trim();
            }
        } catch (IOException e) {
        }
        // 如果app.properties没读取到值，可以从Meta data里面读
        String value = getMetaDataValue(context, key);
        if (!TextUtils.isEmpty(value)) {
            return value.trim();
        }
        return null;
    }

    public static void setChannelSuffix(String suffix) {
        // Prefixes an underscore, so suffix "vip" turns channel "abc" into "abc_vip".
        channelSuffix = "_" + suffix;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isAvailable();
    }

    public static String getChannelName(Context context) {
        return getConfigValue(context, "UMENG_CHANNEL") + channelSuffix;
    }

    public static String getMetaDataValue(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            // Any exception, including a failed lookup or an absent meta-data bundle, is caught
            // and reported as null.
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getLibChannel(Context context) {
        return ChannelUtil.getLibChannel(context);
    }
}
