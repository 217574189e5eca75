/*
 * Contract for image loading backends: each method loads a drawable resource, a URL or a file into
 * an ImageView, optionally cropped round or with rounded corners and with a fallback resource, or
 * hands a Bitmap to a BitmapCallback; implementations must also be Serializable.
 */
package mmc.image;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 加载器接口
 */
public interface ImageLoader extends Serializable {

    void loadDrawableResId(Activity activity, ImageView view, int resId);

    void loadUrlImage(Activity activity, ImageView view, String url, int defaultPic);

    void loadFileImage(Activity activity, ImageView view, String file, int defaultPic);

    void loadUrlImageToRound(Activity activity, ImageView view, String url, int defaultPic);

    void loadUrlImageToCorner(Activity activity, ImageView view, String url, int defaultPic);

    void loadImageToBitmap(Activity activity, String url, BitmapCallback callback);

    void clearMemoryCache(Activity activity);
}
