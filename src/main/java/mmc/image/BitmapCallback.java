/*
 * Callback pair reporting either a loaded Bitmap or a failed load.
 */
package mmc.image;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);

    void onFailed();
}
