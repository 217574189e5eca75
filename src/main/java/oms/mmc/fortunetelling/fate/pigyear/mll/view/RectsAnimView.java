/*
 * Draws a rectangle from the top edge that grows or shrinks over 300 ms. animateRects builds an
 * ObjectAnimator on the property "rects", which calls setRects(float) each frame. setRects stores
 * the height and invalidates the top band, and onDraw paints the rectangle with the current paint.
 * isAnimating is set and cleared by the animator's listener, and while it is set further
 * animateRects calls return early.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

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

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.util.Logger;

public class RectsAnimView extends View {
    private boolean isAnimating = false;//是否正在执行动画
    private float density;
    private int color;
    private float alphaFactor;
    private Paint paint;
    float rectHeight;
    private float maxRadius;
    private float viewWidth;
    int invalidateHeight;
    private int rectCount;

    /**
     * Without attributes the color stays 0, transparent, until setColorAlpha is called.
     */
    public RectsAnimView(Context context) {
        super(context);
        initView();
    }

    public RectsAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectsAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        color = typedArray.getColor(R.styleable.RippleView_rippleColor, color);
        alphaFactor = typedArray.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
        typedArray.recycle();
        initView();
    }

    /**
     * 初始化状态
     */
    public void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maxRadius = (float) Math.sqrt(getWidth() ^ getHeight() + 2 ^ 2);
        Log.d("max", "mMaxRadius:init()" + maxRadius);

        //初始化圆的颜色
        paint.setColor(color);
    }


    /**
     * 设置颜色和透明度
     *
     * @param color 颜色值
     * @param alpha 透明度
     */
    public void setColorAlpha(int color, float alpha) {
        this.color = color;
        this.alphaFactor = alpha;
        // Only the color reaches the paint; the change shows at the next redraw.
        paint.setColor(this.color);
    }

    /**
     * 执行动画
     *
     * @param startHeight 动画开始的矩形长度
     * @param endHeight   动画终结矩形长度
     * @param width       矩形宽度
     * @param callback    动画开始和结束的回调接口
     */
    @SuppressLint("NewApi")
    public void animateRects(int startHeight, int endHeight, int width, final AnimCallback callback) {
        rectCount = 0;
        // 根据宽度动态的设置宽度
        viewWidth = Math.max(width, maxRadius);

        // The width and count above are already updated when a running animation makes this call
        // return.
        if (isAnimating) {
            return;
        }

        // The animator finds setRects(float) from the name "rects" and calls it with each
        // interpolated height, from startHeight to endHeight.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "rects", new float[]{startHeight, endHeight});
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(300L);
        objectAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart();
                }
                // The flag is set only once the animator reports its start, not before start() is
                // called, and is cleared only in onAnimationEnd.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        objectAnimator.start();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, viewWidth, rectHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Diagonal of the view, e.g. 300x400 gives 500.
        maxRadius = (float) Math.sqrt(w * w + h * h);
        viewWidth = w;
    }

    /**
     * 动画执行过程中设置矩形的长度，
     * 只重绘新旧矩形中较长者所在的区域
     */
    public void setRects(float h) {
        // Redraws from the top down to the taller of the old and new rectangles plus 10 px, so a
        // shrinking rectangle is erased too; old 100 and new 60 redraws rows 0 to 110.
        invalidateHeight = (int) rectHeight;
        rectHeight = h;
        invalidateHeight = invalidateHeight > rectHeight ? invalidateHeight : (int) rectHeight;
        invalidateHeight = invalidateHeight + 10;

        rectCount++;
        Logger.log("count", "count:" + rectCount);
        this.invalidate(0, 0, (int) viewWidth, (int) invalidateHeight);
    }

    /**
     * 开始和结束的回调接口
     */
    public interface AnimCallback {
        /**
         * Called before isAnimating is set, when the animator starts.
         */
        void onAnimationStart();

        /**
         * Called before isAnimating is cleared, so an animateRects call made from here still
         * returns early.
         */
        void onAnimationEnd();
    }


}
