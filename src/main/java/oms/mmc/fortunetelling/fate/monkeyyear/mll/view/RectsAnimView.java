/*
 * Draws one filled rectangle from the top-left corner and animates its height. animateRects runs a
 * 300 ms accelerate-decelerate ObjectAnimator on the property named rects, which reaches setRects
 * by reflection. Each step stores the new height and invalidates the strip that changed. The
 * listener is told of start and end, and the running flag keeps a second animation from starting
 * while one is active.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.util.Logger;

public class RectsAnimView extends View {

    private Paint paint;
    private float density;
    private float maxRadius;

    float rectHeight;
    private float rectWidth;
    private int rectCount;
    int dirtyBottom;
    private int color;
    private float alphaFactor;
    /**
     * Set to true when an animation starts and to false when it ends.
     */
    private boolean running = false;

    public RectsAnimView(Context context) {
        super(context);
        initView();
    }

    public RectsAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectsAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        color = a.getColor(R.styleable.RippleView_rippleColor, color);
        alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
        a.recycle();

        initView();
    }

    public void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maxRadius = (float) Math.sqrt(getWidth() ^ getHeight() + 2 ^ 2);
        Log.d("max", "mMaxRadius:init()" + maxRadius);
        paint.setColor(color);
    }

    /**
     * Sets the paint colour used by the next draw.
     */
    public void setColorAlpha(int color, float alpha) {
        this.color = color;
        this.alphaFactor = alpha;
        paint.setColor(this.color);
    }

    @SuppressLint("NewApi")
    public void animateRects(int from, int to, int maxRadius, final AnimationListener listener) {
        rectCount = 0;
        // The width is the larger of the caller's value and the stored maxRadius, which
        // onSizeChanged sets to the view's diagonal. For example, a 300 by 400 view has a diagonal
        // of 500, so passing 200 gives a width of 500.
        rectWidth = Math.max(maxRadius, this.maxRadius);
        // The resets above run before this check, so a call made during an animation still changes
        // the width, then returns without starting another animation.
        if (running) return;
        // The property name rects makes the animator call setRects with values running from the
        // from value to the to value.
        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "rects", new float[]{from, to});
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(300L);
        animation.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                if (null != listener) {
                    listener.onStart();
                }
                running = true;
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                if (null != listener) {
                    listener.onEnd();
                }
                running = false;
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        });


        animation.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, rectWidth, rectHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxRadius = (float) Math.sqrt((w * w) + (h * h));
        // After each size change the rectangle spans the full width, until animateRects sets the
        // width again.
        rectWidth = w;

    }

    public void setRects(float rectHeight) {
        // The dirty bottom is the larger of the old and new heights plus 10 px, so the area
        // uncovered when the rectangle shrinks is also repainted; for example, going from 120 to
        // 80 invalidates rows 0 to 130.
        dirtyBottom = (int) (this.rectHeight);
        this.rectHeight = rectHeight;
        dirtyBottom = dirtyBottom > this.rectHeight ? dirtyBottom : (int) (this.rectHeight);
        dirtyBottom += 10;
        rectCount++;
        Logger.log("count", "count:" + rectCount);
        invalidate(0, 0, (int) rectWidth, dirtyBottom);
    }

    public interface AnimationListener {
        public void onStart();

        public void onEnd();
    }
}
