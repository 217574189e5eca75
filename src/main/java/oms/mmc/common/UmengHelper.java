/*
 * Static helpers around the Umeng analytics and push SDKs. Each of the three config getters tries
 * DensityUtil.getProperty, then manifest meta-data, then falls back to "UNKNOWN", logging a
 * reminder at each miss. initSdk passes their results to UMConfigure.init. initCrashReport points
 * Logger's crash log at a per-app-key folder under StoragePaths.rootDir and, outside debug mode,
 * uploads saved crash files on a background thread through reportCrashFiles. Event and page
 * helpers forward to MobclickAgent and can echo events as toasts.
 */
package oms.mmc.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.StoragePaths;
import oms.mmc.util.StringUtils;

public class UmengHelper {
    public static String getChannel(Context context) {
        String channel = DensityUtil.getProperty(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            Logger.log("Sample SDK 提醒", "请在app.properties里面配置友盟相关的信息");
            channel = DensityUtil.getMetaData(context, "UMENG_CHANNEL");
        }
        if (TextUtils.isEmpty(channel)) {
            Logger.log("Sample SDK 提醒", "请在manifest里面配置友盟相关的信息");
            channel = "UNKNOWN";
        }
        return channel;
    }

    public static void onEvent(Context context, String label) {
        MobclickAgent.onEvent(context, label);
        // With debugToast set, the label is also shown as a short toast so events can be checked
        // on the device.
        if (debugToast)
            Toast.makeText(context, label, Toast.LENGTH_SHORT).show();
    }

    public static boolean debugToast = false;

    public static void onEventPair(Context context, String label1, String label2) {
        MobclickAgent.onEvent(context, label1, label2);
        if (debugToast)
            Toast.makeText(context, label1 + "," + label2, Toast.LENGTH_SHORT).show();
    }

    /**
     * Overload that delegates to onEventPair.
     */
    public static void onEvent(Context context, String label1, String label2) {
        onEventPair(context, label1, label2);
    }

    public static void onPageStart(String name) {
        MobclickAgent.onPageStart(name);
    }

    public static String getMessageSecret(Context context) {
        String secret = DensityUtil.getProperty(context, "UMENG_MESSAGE_SECRET");
        if (TextUtils.isEmpty(secret)) {
            Logger.log("Sample SDK 提醒", "请在app.properties里面配置友盟相关的信息");
            secret = DensityUtil.getMetaData(context, "UMENG_MESSAGE_SECRET");
        }
        if (TextUtils.isEmpty(secret)) {
            Logger.log("Sample SDK 提醒", "请在manifest里面配置友盟相关的信息");
            secret = "UNKNOWN";
        }
        return secret;
    }

    public static void onPageEnd(String name) {
        MobclickAgent.onPageEnd(name);
    }

    public static String getAppKey(Context context) {
        String appKey = DensityUtil.getProperty(context, "UMENG_APPKEY");
        if (TextUtils.isEmpty(appKey)) {
            Logger.log("Sample SDK 提醒", "请在app.properties里面配置友盟相关的信息");
            appKey = DensityUtil.getMetaData(context, "UMENG_APPKEY");
        }
        if (TextUtils.isEmpty(appKey)) {
            Logger.log("Sample SDK 提醒", "请在manifest里面配置友盟相关的信息");
            appKey = "UNKNOWN";
        }
        return appKey;
    }

    public static void initSdk(Context context) {
        String appKey = getAppKey(context);
        String channel = getChannel(context);
        String pushSecret = getMessageSecret(context);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channel)) {
            throw new NullPointerException("友盟id或渠道为空，请检查app.properties文件是否添加");
        }
        // pushSecret is passed even when it has fallen back to "UNKNOWN".
        UMConfigure.init(context, appKey, channel, 1, pushSecret); // 初始化
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // With automatic activity duration tracking off, page timing depends on the onPageStart
        // and onPageEnd calls.
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static void initCrashReport(final Context context) {
        // The application context is captured so that the background upload does not hold on to
        // the caller's activity.
        final Context appContext = context.getApplicationContext();
        // Without usable storage, crash logging is switched off and nothing else is set up.
        if (!StringUtils.isStorageAvailable()) {
            Logger.setCrashLogEnabled(false);
            return;
        }
        final String app_key = UmengHelper.getAppKey(appContext);

        // A missing app key comes back as "UNKNOWN", so crash logs then go to a folder of that
        // name.
        if (StringUtils.isEmpty(app_key)) {
            return;
        }
        Logger.setCrashLogEnabled(true);
        File root = new File(StoragePaths.rootDir, app_key);
        if (!root.exists())
            root.mkdirs();
        // mkdirs can fail, so existence is checked again before the folder is handed to Logger.
        if (!root.exists()) {
            return;
        }
        Logger.setCrashLogDir(root.getAbsolutePath());
        // In debug mode crash files are kept on disk and not uploaded.
        if (Logger.debugMode) {
            return;
        }
        try {
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    reportCrashFiles(appContext);
                }
            });
        } catch (Exception e) {
        }

    }

    public static void reportCrashFiles(Context context) {
        String path = Logger.getCrashLogDir();
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        String header = Logger.getReportHeader(context);
        // Each file is sent as its own report, made of the header line followed by the file's
        // content.
        for (int i = 0; i < files.length; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(header).append("\n");
            try {
                sb.append(StringUtils.readFile(files[i]));
            } catch (IOException e) {
                // An unreadable file is skipped and left on disk, so the next upload tries it
                // again.
                continue;
            }
            MobclickAgent.reportError(context, sb.toString());
            // The file is deleted only after reportError, so a file that was read and sent is not
            // reported again on later runs.
            files[i].delete();
        }
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void initPush(Context context) {
        try {
            // The class is loaded without initialising it, only to test whether the push SDK is
            // present. If it is absent, push start is skipped silently.
            Class.forName("com.umeng.message.PushAgent", false, context.getClassLoader());
            startPush(context);
        } catch (ClassNotFoundException e) {
        }
    }

    private static void startPush(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

}
