/*
 * Stand-in for Qiyu's com.qiyukf.unicorn.api.UnicornImageLoader: the app-provided image loader.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
