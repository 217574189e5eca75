/*
 * Draws a filled rectangle from the top-left corner and animates its height. animateRects sets the
 * rectangle's width and runs a 300 ms nineoldandroids ObjectAnimator on the "rects" property,
 * which calls setRects on each frame with the current height. setRects stores that height and
 * redraws only the strip it covers. The animating flag is set in onAnimationStart and cleared in
 * onAnimationEnd, and while it is set a new animateRects call returns before building an animator.
 * Start and end are passed on to an optional AnimCallback.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.util.Logger;

 public class RectsAnimView extends View {

    private Paint paint;
    private float maxRadius;
    private float density;
    private int color ;
    private float alphaFactor ;
    /**
     * Width of the drawn rectangle. onSizeChanged sets it to the view width, and animateRects
     * widens it to at least maxRadius.
     */
    private float width;
    private boolean animating=false;
    /**
     * Counts setRects calls since the last animateRects and is only written to the log.
     */
    private int count;
    float animValue;//目标上升的值
    int lastBottom;//上一个值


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
        color = a.getColor(R.styleable.RippleView_rippleColor,color);
        alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor,alphaFactor);
        a.recycle();
        initView();
    }

    //初始化paint
    public void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //注意：^ 为按位异或
        maxRadius = (float) Math.sqrt(getWidth() ^ getHeight() + 2 ^ 2);
        Log.d("max", "mMaxRadius" + ":init()" + maxRadius);
        //paint颜色
        paint.setColor(color);
    }

    //设置颜色和透明度
    public void setColorAndAlpha(int color,float alpha){
        this.color = color;
        this.alphaFactor = alpha;
        paint.setColor(this.color);
    }

    //animRectsView
    @SuppressLint("NewApi")
    public void animateRects(int start,int end,final int diffWidth,final AnimCallback callback) {

        // Both fields are reset before the animating check, so a call that is ignored still
        // changes the width of the rectangle being drawn.
        count = 0;
        // After layout maxRadius is the view's diagonal, so the width is at least that. For a 300
        // by 400 view and diffWidth 200 the width is 500.
        width = Math.max(diffWidth,maxRadius);

        if (animating) return;
        // The "rects" property resolves to setRects, so each animation frame passes the
        // interpolated height from start to end.
        ObjectAnimator rectAnimator = ObjectAnimator.ofFloat(this, "rects", start, end);
        rectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rectAnimator.setDuration(300);
        rectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd runs before animating is cleared, so calling animateRects from
                // inside it is ignored.
                if(callback != null){
                    callback.onAnimationEnd();
                }
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // onAnimationStart runs before animating is set.
                if(callback != null){
                    callback.onAnimationStart();
                }
                animating= true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        rectAnimator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is width wide and animValue tall, measured from the top-left corner. A
        // height of 0 draws nothing.
        canvas.drawRect(0,0,width,animValue,paint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Diagonal of the view, for example 500 for a 300 by 400 view.
        maxRadius = (float) Math.sqrt(w * w + h * h);
        width = w;
    }


    //设置矩形高度并局部刷新
    public void setRects(float  mRadius) {
        // The area to redraw reaches the taller of the old and new heights plus 10 px, so a
        // shrinking rectangle also erases its old bottom edge. For example, old 100 and new 60
        // redraw 0 to 110.
        lastBottom = (int) animValue;
        animValue = mRadius;
        lastBottom = lastBottom > animValue ? lastBottom :(int) animValue;
        lastBottom +=10;
        count++;
        Logger.log("count","count:"+count);
        invalidate(0,0,(int) width,lastBottom);
    }

    /**
     * Receives the animator's start and end events. Both run before the animating flag changes.
     */
    public interface AnimCallback{
        void onAnimationStart();
        void onAnimationEnd();
    }
}
