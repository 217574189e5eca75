/*
 * Singleton that downloads the app's online parameters as a JSON string, keeps the latest body in
 * preferences under one key, and reads single values back. fetchWithCallback stores the callback
 * and builds the URL from the appid. After a random one-to-five-second delay it calls fetchRemote,
 * which uses OkGo with a two-hour cache and handles a cached body like a fresh one. Outside debug
 * mode only the first fetch in the process does any work. getParam can be called at any time and
 * returns the given default until data is saved.
 */
package oms.mmc.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import config.AppConfig;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 在线参数处理类
 */
public class OnlineParams {
    private String cacheKey = "onlineData";
    private static OnlineParams instance = null;

    private OnlineParams() {

    }

    public static OnlineParams getInstance() {
        if (instance == null) {
            synchronized (OnlineParams.class) {
                if (instance == null) {
                    instance = new OnlineParams();
                }
            }
        }
        return instance;
    }

    private boolean requested = false;

    private void fetchRemote(final Context context, String url) {

        GetRequest<String> request = OkGo.<String>get(url);
        // Serves the cached response when one exists for the key and requests otherwise. The
        // cacheTime of 7,200,000 ms is two hours.
        request.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        request.cacheTime(2 * 60 * 60 * 1000L);
        // The full URL is the cache key, which is why debug mode removes that same key before
        // fetching.
        request.cacheKey(url);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A result that arrives after the context is gone is dropped without saving and
                // without calling the callback.
                if (DensityUtil.isContextDestroyed(context)) {
                    return;
                }
                PrefsUtil.put(context, cacheKey, response.body());
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                // A cache hit goes through the same save-and-notify path as a network response.
                onSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                // Errors still call onFinished so that waiting code can continue, and previously
                // saved data is left untouched.
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * 从缓存的在线参数中读取指定key的值
     */
    public String getParam(Context context, String key, String defaultValue) {
        // Concatenating with an empty string yields a String whatever type PrefsUtil returns.
        String data = "" + PrefsUtil.get(context, cacheKey, "");
        if (TextUtils.isEmpty(data)) {
            return defaultValue;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.has(key)) {
                return json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing key and unparsable JSON both end here with defaultValue.
        return defaultValue;
    }

    private Callback callback;

    @Deprecated
    public void fetch(final Context context, String appid) {
        fetchWithCallback(context, appid, callback);
    }

    /**
     * 随机延迟几秒后请求在线参数，完成后回调
     */
    public void fetchWithCallback(final Context context, String appid, Callback callback) {
        this.callback = callback;
        final String url = AppConfig.onlineParamsHost + "/app/parameter?appid=" + appid + "";
        if (Logger.debugMode) {
            CacheManager.getInstance().remove(url);
        }
        // In debug mode this guard is skipped, so every call refetches after the cache entry above
        // has been cleared.
        if (requested && !Logger.debugMode) {
            return;
        }
        requested = true;

        // Math.random() is in [0,1), so times 5 and truncated it gives 0 to 4. For example, 0.73
        // gives 3, plus 1 is a 4-second delay.
        int temp = 1 + ((int) (Math.random() * 5));

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        Handler sHandler = new Handler();

        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DensityUtil.isContextDestroyed(context)) {
                    return;
                }
                fetchRemote(context, url);
            }
        }, temp * 1000);
    }

    public interface Callback {
        void onFinished();
    }
}
