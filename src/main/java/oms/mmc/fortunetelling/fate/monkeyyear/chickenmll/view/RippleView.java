/*
 * Lays out children like a RelativeLayout and draws a circular ripple over them, centred on the
 * touch point, then reports a click to an ItemClickListener. ACTION_DOWN records the centre.
 * ACTION_MOVE cancels the ripple when the finger leaves the bounds taken at the down event, and
 * ACTION_UP drives setPressed. A press starts a slow 2500 ms expansion. A release either fires the
 * click at once or restarts the expansion at 250 ms, and the animator's end callback then resets
 * state and fires the click. Each frame goes through setRadius, which rebuilds the gradient shader
 * and redraws.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.d.ItemClickListener;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * 圆形扩散样式的点击。<br>
 * 使用时，必须要有 &lt;declare-styleable name="RippleView"&gt;属性
 */
@SuppressLint("ClickableViewAccessibility")
public class RippleView extends RelativeLayout {

    /**
     * Touch point of the last ACTION_DOWN in view coordinates, used as the centre of both the
     * circle and its gradient.
     */
    private float downX, downY;
    private float maxRadius;
    private Paint paint;
    /**
     * True between the animator's start and end callbacks; setPressed uses it to choose between
     * firing the click and speeding up the ripple.
     */
    private boolean animating = false;
    private boolean hover = true;
    private RadialGradient gradient;
    private float radius;
    /**
     * Set by setPressed(true) and cleared by reset, so repeated press calls in one gesture start
     * only one ripple.
     */
    private boolean pressing;
    private float density;
    private ObjectAnimator animator;
    /**
     * Chooses the animation length in startRipple: true gives the slow 2500 ms press phase, false
     * gives the 250 ms finish after release.
     */
    private boolean released;
    private Path clipPath = new Path();
    private ItemClickListener clickListener;
    private Rect bounds;

    // For cancelling animation
    private boolean animationCancelled;

    private int rippleColor;
    private float alphaFactor;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs before the attributes are read, so its black colour and 0.2 factor become the
     * fallback values when the layout omits them.
     */
    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        rippleColor = a.getColor(R.styleable.RippleView_rippleColor, rippleColor);
        alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
        hover = a.getBoolean(R.styleable.RippleView_hover, hover);
        a.recycle();
    }

    /**
     * Rounds to the nearest pixel: with density 3, 28 dp gives 28 * 3 + 0.5 = 84.5, which
     * truncates to 84.
     */
    private int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void init() {
        if (StringUtils.hasHoneycomb())
            setLayerType(LAYER_TYPE_SOFTWARE, null);

        density = getContext().getResources().getDisplayMetrics().density;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(100);
        setRippleColor(0xFF000000, 0.2f);
    }

    /**
     * 设置颜色.
     * @param rippleColor the color.
     * @param alphaFactor the alpha.
     */
    public void setRippleColor(int rippleColor, float alphaFactor) {
        this.rippleColor = rippleColor;
        this.alphaFactor = alphaFactor;
    }

    /**
     * Scales only the alpha channel: black 0xFF000000 with factor 0.2 gives alpha round(255 * 0.2)
     * = 51, so 0x33000000.
     */
    public int withAlpha(int color, float alphaFactor) {
        int alpha = Math.round(Color.alpha(color) * alphaFactor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);

    }

    /**
     * The end radius is the larger of the touch point's distance from the top-left corner and the
     * view diagonal, so a 300 x 400 view ends at 500 px. A restart reuses the current radius, so
     * the sped-up ripple continues from where it is rather than jumping back to 28 dp.
     */
    public void startRipple() {
        float endRadius = Math.max((float) Math.sqrt(downX * downX + downY * downY), maxRadius);
        if (animating) {
            animator.cancel();
        }

        float startRadius = radius == 0 ? dpToPx(28) : radius;
        animator = ObjectAnimator.ofFloat(this, "radius",
                new float[]{startRadius, endRadius});
        animator.setDuration(released ? 2500 : 250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                animating = false;
                // While the view stays pressed the circle holds at full size; only after release
                // does it clear and deliver the click, unless the gesture was cancelled.
                if (!isPressed()) {
                    reset();
                    if (clickListener != null && !animationCancelled)
                        clickListener.onClick(RippleView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

        });
        animator.start();
    }

    /**
     * Returns to idle: pressing is cleared so the next press starts a new ripple, and released is
     * set again so that ripple uses the slow duration.
     */
    public void reset() {
        pressing = false;
        released = true;
        setRadius(0);
        setSelected(false);
        com.nineoldandroids.view.ViewHelper.setAlpha(this, 1.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode())
            return;

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(downX, downY, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.restore();
        canvas.drawCircle(downX, downY, radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // use the diagonal
        maxRadius = (float) Math.sqrt(w * w + h * h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	Log.d("TouchEvent", event.getActionMasked()+"");
    	Log.d("mIsAnimating", animating+"");
    	Log.d("mAnimationIsCancel", animationCancelled+"");
        boolean result = super.onTouchEvent(event);
        // A quick tap may end before any press was applied, so a press is forced first to start
        // the ripple, then released; after a cancelled move only the release runs.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
            if (!animationCancelled) {
                setPressed(true);
            }
            setPressed(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled()) {
            float x = event.getX(), y = event.getY();
            // Event coordinates are relative to this view, so its left and top are added to
            // compare them with the parent-coordinate bounds.
            boolean isBound = bounds.contains(getLeft() + (int) event.getX(),
                    getTop() + (int) event.getY());
            animationCancelled = !isBound;
            // Leaving the bounds drops the ripple at once and marks the gesture cancelled, so no
            // click follows.
            if (animationCancelled) {
                setRadius(0);
                if (animator != null)
                    animator.cancel();
                setSelected(false);
            }
            // Claiming the event when the base class did not keeps the rest of the gesture coming
            // here.
            if (!result)
                return true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            downX = event.getX();
            downY = event.getY();
            if (!animationCancelled) {
                bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
                if (!result)
                    return true;
            }
        }
        return result;
    }

    public void setHover(boolean hover) {
        this.hover = hover;
    }

    public void setMyOnClickListener(ItemClickListener l) {
        clickListener = l;
    }

    /**
     * Besides registering the listener, this starts a press and its ripple at once through
     * setPressed(true).
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        setPressed(true);
    }

    /**
     * On release, a finished ripple fires the click, or clears the cancel flag if the gesture was
     * cancelled, and then resets. A ripple still in its slow phase is restarted at the short
     * duration instead, and the click comes from its end callback.
     */
    @Override
    public void setPressed(boolean pressed) {
        if (pressed) {
            if (pressing) {
                return;
            }
            pressing = true;
            released = true;
            setSelected(true);
            startRipple();
        } else {
            if (!animating && pressing) {
                if (clickListener != null && !animationCancelled)
                    clickListener.onClick(this);
                else
                    animationCancelled = false;
                reset();
            } else if (animating && released) {
                released = false;
                startRipple();
                animationCancelled = false;
            }
            Logger.log("pressed", "pressed....not  " + released);
        }
        super.setPressed(pressed);
    }

    /**
     * Called by the animator on each frame. The shader is rebuilt only for a positive radius,
     * because RadialGradient rejects a radius of zero or less; its colour runs from the faded
     * colour at the touch point to the full colour at the edge.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        if (this.radius > 0) {
            gradient = new RadialGradient(downX, downY, this.radius,
                    withAlpha(rippleColor, alphaFactor), rippleColor, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }
        invalidate();
    }
}
