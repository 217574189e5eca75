/*
 * Process-wide entry point that passes image requests to one ImageLoader and drops each request
 * whose Activity is already finishing or destroyed. The singleton is built lazily through a holder
 * class. The loader becomes a GlideImageLoader the first time getLoader finds it null. loadUrl and
 * loadBitmap both call isUnavailable first and silently skip the request when it returns true.
 */
package mmc.image;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

/**
 * 加载管理器
 */
public class ImageManager {

    private ImageLoader loader;

    /**
     * JVM class initialization creates INSTANCE only when getInstance first touches this holder.
     */
    private static class InstanceHolder {
        private static final ImageManager INSTANCE = new ImageManager();
    }

    private ImageManager() {}

    /**
     * 获取单例
     */
    public static final ImageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ImageLoader getLoader() {
        if (loader == null) {
            loader = new GlideImageLoader();
        }
        return loader;
    }

    /**
     * 加载URl
     *
     * @param url           路径
     * @param defaultPicRes 默认图Id
     */
    public void loadUrl(Activity activity, String url, ImageView imageView, int defaultPicRes) {
        if (!isUnavailable(activity)) {
            getLoader().loadUrlImage(activity, imageView, url, defaultPicRes);
        }
    }

    /**
     * 加载Bitmap
     *
     * @param url      路径
     * @param callback 回调
     */
    public void loadBitmap(Activity activity, String url, BitmapCallback callback) {
        if (!isUnavailable(activity)) {
            getLoader().loadImageToBitmap(activity, url, callback);
        }
    }

    /**
     * 判断 Context 是否被销毁
     *
     * @param context context
     * @return 返回false则context可用
     */
    public boolean isUnavailable(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.isFinishing()) {
                return true;
            }
            // isDestroyed exists only from API 17, so on older devices an Activity that is not
            // finishing is counted as usable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return (activity.isDestroyed());
            }
        }
        return false;
    }
}
