/*
 * Stand-in for MobTools' com.mob.tools.gui.AsyncImageView: an ImageView that loads its URL
 * through Glide and can round its corners.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float round;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius in pixels. */
    public void setRound(float radius) {
        round = radius;
        invalidate();
    }

    /** Shows defaultRes while the URL loads and errorRes if it fails; an empty URL shows defaultRes. */
    public void execute(String url, int defaultRes, int errorRes) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultRes);
            return;
        }
        Glide.with(getContext()).load(url).placeholder(defaultRes).error(errorRes).into(this);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (round > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, round, round, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
