/*
 * Draws one filled circle around a set center and animates its radius. The expand calls grow it
 * from half a given size to the distance of the farthest view corner. The shrink calls take it
 * from its current size down to a given radius. Both go through animateRadius, which redraws each
 * frame, keeps isAnimating true while running and stores the end status: 1 after growing, 0 after
 * shrinking. The center is read when the covering radius is computed, so set it before starting.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Overlay that draws one filled circle: it grows from a point until it covers the whole view
 * (status 1) and shrinks back again, as the screen transition of the home grids.
 */
public class CircleAnimView extends View {
    private static final long ANIMATION_MILLIS = 400;

    /**
     * True from the start of a radius animation until its end or a reset.
     */
    public boolean isAnimating;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    /**
     * Radius reached by the last expand, used as the starting point of a shrink when the current
     * radius is 0.
     */
    private float expandedRadius;
    /**
     * 1 once an expand has ended, 0 after a shrink or reset.
     */
    private int status;
    private boolean viewFocusable = true;

    public interface AnimListener {
        void onAnimStart();

        void onAnimEnd();
    }

    public interface AnimationListener extends AnimListener {
    }

    public interface AnimCallback extends AnimListener {
    }

    /**
     * Start and end of an animation, for the callers of expand and collapse.
     */
    public interface Callback {
        void onStart();

        void onEnd();
    }

    public CircleAnimView(Context context) {
        super(context);
    }

    public CircleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setPaintColor(int color, float alpha) {
        paint.setColor(color);
        // alpha is a fraction from 0 to 1, scaled to 0-255 and applied after the color, so it
        // replaces the color's own alpha; 0.5 gives 127.
        paint.setAlpha((int) (alpha * 255));
    }

    public void setColor(int color, float alpha) {
        setPaintColor(color, alpha);
    }

    public void setCircleColor(int color, float alpha) {
        setPaintColor(color, alpha);
    }

    public void setFillColor(int color, float alpha) {
        setPaintColor(color, alpha);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * While false, the overlay takes every touch, so nothing under it reacts during a transition.
     */
    public void setViewFocusable(boolean focusable) {
        viewFocusable = focusable;
    }

    /**
     * Grows the circle from half of the given size until it covers the view, then sets status 1.
     */
    public void startExpand(int size, final AnimListener listener) {
        expandedRadius = farthestCorner();
        // A size of 200 starts the circle at radius 100.
        animateRadius(size / 2f, expandedRadius, 1, listener);
    }

    public void startOpen(int size, AnimListener listener) {
        startExpand(size, listener);
    }

    public void startAnim(int size, AnimListener listener) {
        startExpand(size, listener);
    }

    /**
     * Shrinks the covering circle down to the given radius, then sets status 0.
     */
    public void startShrink(int endRadius, final AnimListener listener) {
        // A shrink starts from the radius on screen. When that is 0 it starts from the last
        // expanded radius, and failing that from the farthest corner.
        float from = radius > 0 ? radius : (expandedRadius > 0 ? expandedRadius : farthestCorner());
        animateRadius(from, endRadius, 0, listener);
    }

    public void startClose(int endRadius, AnimListener listener) {
        startShrink(endRadius, listener);
    }

    public void reverseAnim(int endRadius, AnimListener listener) {
        startShrink(endRadius, listener);
    }

    public void open(int size, AnimListener listener) {
        startExpand(size, listener);
    }

    public void expand(int size, Callback callback) {
        startExpand(size, toListener(callback));
    }

    public void close(int endRadius, AnimListener listener) {
        startShrink(endRadius, listener);
    }

    public void collapse(int endRadius, Callback callback) {
        startShrink(endRadius, toListener(callback));
    }

    public void stop() {
        reset();
    }

    /**
     * The callback is called without a null check, so expand and collapse need a non-null one,
     * unlike the AnimListener forms.
     */
    private static AnimListener toListener(final Callback callback) {
        return new AnimListener() {
            @Override
            public void onAnimStart() {
                callback.onStart();
            }

            @Override
            public void onAnimEnd() {
                callback.onEnd();
            }
        };
    }

    /**
     * Hides the circle at once, since radius 0 draws nothing, and sets status back to 0.
     */
    public void reset() {
        isAnimating = false;
        status = 0;
        setRadius(0);
    }

    private void animateRadius(float from, float to, final int endStatus, final AnimListener listener) {
        isAnimating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_MILLIS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRadius((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // State is updated before the listener runs, so onAnimEnd already sees the new
                // status and isAnimating false.
                isAnimating = false;
                status = endStatus;
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    private float farthestCorner() {
        // Before layout the view's size is 0, so the display size is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Example: in a 1080 by 1920 view with the center at (540, 1800), dx = 540 and dy = 1800.
        // That gives about 1879, the distance to a top corner, so the circle reaches every corner.
        float dx = Math.max(centerX, width - centerX);
        float dy = Math.max(centerY, height - centerY);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not focusable, every touch is consumed and views below get none; otherwise the
        // plain View handling decides.
        return !viewFocusable || super.onTouchEvent(event);
    }
}
