/*
 * Checks a version endpoint for a newer build and, when an update applies, hands its details to
 * ApkDownloader, which either starts the download or shows a dialog. checkUpdate is the entry
 * point. It skips the check when the stored "SP_DATE" equals today's date (unless forceCheck is
 * set), then waits a random delay and calls requestVersion in background mode. requestVersion
 * sends an OkGo GET, and both fresh and cached bodies go to handleResponse. That method parses the
 * JSON into the shared fields, and downloadApk copies those fields into ApkDownloader on a worker
 * thread before acting on the UI thread.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oms.mmc.pay.util.AppConfig;
import oms.mmc.util.AppInfo;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;

import org.json.JSONObject;

public class VersionUpdater {
    private int updateType;
    private int versionCode;
    private int versionType;
    /**
     * Created lazily by getInstance, so the parsed update fields persist on this one object from
     * one check to the next.
     */
    public static VersionUpdater instance;

    /**
     * Threshold compared with the stored "SP_CLOSE_TIME" value: a background check prompts while
     * that value is below 3, or whenever the offered version differs from "SP_VERSION".
     */
    private int checkInterval = 3;
    /**
     * When true, checkUpdate repeats the request even if "SP_DATE" already holds today's date.
     */
    private boolean forceCheck = false;
    private ProgressDialog progressDialog;

    /**
     * A value of 1 means download at once, without a dialog, when on Wi-Fi and no APK file exists
     * yet; any other value shows ApkDownloader's dialog.
     */
    private int guideType = 0;
    /**
     * A value of 0 means the offered package is appBundle rather than this app, so the prompt is
     * skipped if that package is already installed.
     */
    private int selfUpdate = 1;
    private String appUrl = "";
    private String appContent = "";
    private String appTitle = "";
    private String appVersion = "";
    private String appBundle = "";

	private VersionUpdater() {
	}

	public static VersionUpdater getInstance() {
		if (instance == null) {
			instance = new VersionUpdater();
		}
		return instance;
	}

    private void requestVersion(final Activity activity, String channel, boolean isEn, final boolean isBack) {

        // Returns "" if the package lookup fails, so the query then sends an empty version.
        String appVersion = getVersionName(activity);
        // The server's lang parameter is 2 for English and 1 otherwise.
        String lan = isEn ? "2" : "1";
        final String url = oms.mmc.pay.PayConfig.getHost() + "/app/version?appid=" + channel
                + "&version=" + appVersion
                + "&channel=" + getChannel(activity)
                + "&platform=1"
                + "&lang=" + lan;

        Logger.log("版本更新请求接口：" + url);
        // Keys the cache by the value AppInfo.getVersionName returns, so a cached answer is tied
        // to that version name.
        final String versionUpdateKey = "upateVersionKey" + AppInfo.getVersionName(activity);

        // A foreground check shows a cancelable progress dialog and drops the cached entry, so the
        // result comes from the network instead of today's cached answer.
        if (!isBack){
            progressDialog = ProgressDialog.show(activity, activity.getString(R.string.update_banbengengxin),
                    activity.getString(R.string.update_zhengzaiqingqiu));
            progressDialog.setCancelable(true);
            CacheManager.getInstance().remove(versionUpdateKey);
        }

        // With VALID_FOR_TODAY, background checks can be answered from the cache; onCacheSuccess
        // forwards to onSuccess, so both paths reach handleResponse.
        OkGo.<String>get(url).cacheMode(CacheMode.VALID_FOR_TODAY).cacheKey(versionUpdateKey).cacheTime(2).execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (DensityUtil.isFinishing(activity)) return;
                        handleResponse(activity, isEn, isBack, response.body());
                    }

                    @Override
                    public void onFinish() {
                        if (DensityUtil.isFinishing(activity)) return;
                        // progressDialog is created only when isBack is false, so only that case
                        // dismisses it.
                        if (!isBack) progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (DensityUtil.isFinishing(activity)) return;
                        // A failed foreground request shows the same update_zuixinbanben toast as
                        // the no-update case.
                        if (!isBack) Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        onSuccess(response);
                    }
                }

        );
    }

    private void handleResponse(Activity activity, boolean isEn, boolean isBack,String result){
        try {
            // If any key read below is missing or has the wrong type, a JSONException is thrown
            // and caught at the end, so nothing is shown; onFinish still dismisses the progress
            // dialog.
            JSONObject object = new JSONObject(result);
            if (object.has("isUpdate")){
                if (object.getInt("isUpdate") != 0) {

                    // Records that the server offered an update, even if the checks below suppress
                    // the prompt.
                    SharedPrefs.put(activity, "SP_HAVE_UPDARE", true);
                    selfUpdate = object.getInt("isMyself");
                    guideType = object.getInt("guideType");
                    appVersion = object.getString("appVerion");
                    appTitle = object.getString("appTitle");
                    appContent = object.getString("appContent");
                    appUrl = object.getString("appUrl");
                    appBundle = object.getString("appBundle");
                    // English and foreground checks never use the direct-download mode, so they
                    // always go through the dialog.
                    if ((isEn || !isBack) && guideType == 1) guideType = 0;

                    // If the offered version equals the installed version name, there is nothing
                    // to install.
                    if (appVersion.equals(AppInfo.getVersionName(activity))) {
                        if (!isBack) {
                            Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    if (selfUpdate == 0 && isAppInstalled(activity, appBundle)) {
                        if (!isBack) {
                            Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    // The Object returned by SharedPrefs is cast to int. For example, closeTime 3
                    // with SP_VERSION equal to appVersion gives 3 - 3 = 0, so both tests are false
                    // and a background check stays silent.
                    int closeTime = (int) SharedPrefs.get(activity, "SP_CLOSE_TIME", 0);
                    boolean isRun = (checkInterval - closeTime > 0 ? true : false) | !appVersion.equals(SharedPrefs.get(activity, "SP_VERSION", ""));
                    // Foreground checks always continue to downloadApk; background checks continue
                    // only when isRun is true.
                    if (!isBack || isRun) {
                        downloadApk(activity, isBack);
                    }
                } else {
                    SharedPrefs.put(activity, "SP_HAVE_UPDARE", false);
                    if (isBack) return;
                    Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                }
            } else {
                SharedPrefs.put(activity, "SP_HAVE_UPDARE", false);
                if (isBack) return;
                Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void downloadApk(final Context context, final boolean isBack){
        // Direct download applies only on Wi-Fi; otherwise the shared field is set to 0 and the
        // dialog is used instead.
        if (guideType == 1) {
            guideType = isWifiConnected(context) ? 1 : 0;
        }
        final String apkDir = ApkDownloader.getInstance().getDownloadDir(context);
        // For example, title "App" and version "2.0" give "App2.0.apk" inside apkDir.
        final String apkName = appTitle + appVersion + ".apk";

        //弹出下载提示框
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ApkDownloader is configured, including whether the file already exists, on a
                // worker thread; the result is then posted to the UI thread.
                ApkDownloader.getInstance()
                        .setGuideType(guideType)
                        .setSelfUpdate(selfUpdate)
                        .setUrl(appUrl)
                        .setTitle(appTitle)
                        .setContent(appContent)
                        .setVersion(appVersion)
                        .setApkName(apkName)
                        .setDownloaded(FileUtils.exists(apkDir + apkName));

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isBack) progressDialog.dismiss();
                        // Downloads directly only when guide mode survived and the file is absent;
                        // an existing file always leads to the dialog.
                        if (guideType ==1 && !FileUtils.exists(apkDir + apkName)) {
                            ApkDownloader.getInstance().download(context);
                        } else {
                            ApkDownloader.getInstance().showDialog(context);
                        }
                    }
                });
            }
        }).start();
    }


    private boolean isAppInstalled(Context context, String packageName){
        PackageManager packageManager = context.getPackageManager();
        // Collects every installed package name; a null list leaves the collection empty, so the
        // method returns false.
        List installedPackages = packageManager.getInstalledPackages(0);
        List packageNames = new ArrayList();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                String name = ((PackageInfo) installedPackages.get(i)).packageName;
                packageNames.add(name);
            }
        }
        return packageNames.contains(packageName);
    }

    private boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI; having no active network counts as not on
        // Wi-Fi.
        if ((networkInfo != null) && (networkInfo.getType() == 1)) return true;
        return false;
    }


    private String getChannel(Context context){
        // The config value is tried first; the manifest meta-data is used only when it is null or
        // empty.
        String channel = AppConfig.getConfigValue(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = AppConfig.getMetaDataValue(context, "UMENG_CHANNEL");
        }
        return channel;
    }

    public String getVersionName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

	public void checkUpdate(final Activity activity, final String channel, final boolean isEn) {

        Object date = SharedPrefs.get(activity, "SP_DATE", "");
        // Both values use the form yyyy-MM-dd, so the check runs at most once per calendar day
        // unless forceCheck is set.
        String sys_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (date.equals(sys_date) && !forceCheck){
            return;
        }

        //随机延迟 1~5 秒后再检查更新
        int rand = (int) (Math.random()*5)+1;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread. The delay is 1000 to 5000 ms, because Math.random()*5
        // truncates to 0–4 and then 1 is added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DensityUtil.isFinishing(activity)) return;
                requestVersion(activity, channel, isEn, true);
            }
        }, rand * 1000);
	}

	public int getVersionType() {
		return versionType;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getUpdateType() {
		return updateType;
	}

}
