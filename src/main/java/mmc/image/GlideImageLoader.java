/*
 * Implements ImageLoader on Glide 3. Each request is tied to the given activity's lifecycle. URL
 * and file loads show defaultPic while loading and after a failure. The round and corner variants
 * add RoundTransformation, with the corner variant cropping to the centre first. loadImageToBitmap
 * hands either the decoded bitmap or a failure to the callback.
 */
package mmc.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * ImageLoader on Glide 3.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadDrawableResId(Activity activity, ImageView view, int resId) {
        // Glide.with(activity) pauses and clears the request with the activity's lifecycle.
        Glide.with(activity).load(resId).into(view);
    }

    @Override
    public void loadUrlImage(Activity activity, ImageView view, String url, int defaultPic) {
        Glide.with(activity).load(url).placeholder(defaultPic).error(defaultPic).into(view);
    }

    @Override
    public void loadFileImage(Activity activity, ImageView view, String file, int defaultPic) {
        // The path string is wrapped in a File before loading.
        Glide.with(activity).load(new File(file)).placeholder(defaultPic).error(defaultPic).into(view);
    }

    @Override
    public void loadUrlImageToRound(Activity activity, ImageView view, String url, int defaultPic) {
        // A radius of -1 selects circle mode in RoundTransformation.
        Glide.with(activity).load(url).placeholder(defaultPic).error(defaultPic)
                .transform(new RoundTransformation(activity, -1)).into(view);
    }

    @Override
    public void loadUrlImageToCorner(Activity activity, ImageView view, String url, int defaultPic) {
        // 8 dp in pixels; at density 3 the corner radius is 24 px.
        float radius = 8 * activity.getResources().getDisplayMetrics().density;
        Glide.with(activity).load(url).placeholder(defaultPic).error(defaultPic)
                .transform(new CenterCrop(activity), new RoundTransformation(activity, radius)).into(view);
    }

    @Override
    public void loadImageToBitmap(Activity activity, String url, final BitmapCallback callback) {
        // asBitmap makes the target receive a Bitmap rather than a Drawable.
        Glide.with(activity).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onFailed();
            }
        });
    }

    @Override
    public void clearMemoryCache(Activity activity) {
        Glide.get(activity).clearMemory();
    }

    /**
     * Clips to a circle (radius below 0: the centre square's inscribed circle) or to rounded
     * corners of the given radius.
     */
    private static class RoundTransformation extends BitmapTransformation {
        /**
         * Below 0 means circle; otherwise it is the corner radius in pixels.
         */
        private final float radius;

        RoundTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The output size comes from the source; outWidth and outHeight are not used.
            int width = source.getWidth();
            int height = source.getHeight();
            int left = 0;
            int top = 0;
            // Circle mode crops to the centred square. For a 300×200 source: size 200, left 50,
            // top 0.
            if (radius < 0) {
                int size = Math.min(width, height);
                left = (width - size) / 2;
                top = (height - size) / 2;
                width = size;
                height = size;
            }
            // A bitmap from Glide's pool is reused when one fits; a null result means a new bitmap
            // is allocated.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Shifts the shader so the square's top-left corner lands at 0,0. This is skipped when
            // there is no offset.
            if (left != 0 || top != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-left, -top);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            Canvas canvas = new Canvas(result);
            if (radius < 0) {
                // Width and height are equal in circle mode, so half the width is both the centre
                // and the radius.
                float r = width / 2f;
                canvas.drawCircle(r, r, r, paint);
            } else {
                // The whole source is drawn, with each corner rounded by the radius.
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key. Including the radius keeps circle results and
            // corner results of different radii cached apart.
            return "mmc.image.RoundTransformation(" + radius + ")";
        }
    }
}
