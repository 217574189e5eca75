/*
 * Draws a radial-gradient circle that grows from the last touch point, then reports a click
 * through ClickCallback. ACTION_DOWN records the touch point and the view's bounds in parent
 * coordinates. ACTION_MOVE outside those bounds cancels the gesture and clears the ripple.
 * ACTION_UP drives setPressed. Pressing starts a slow 2500 ms ripple, and releasing while it runs
 * restarts it as a 250 ms ripple from the current radius. When the animator ends with the view
 * unpressed, reset clears the state and the click fires unless the gesture was cancelled. The
 * flags pressing, animating, longAnimation and animationCancelled carry this state between touch
 * handling, setPressed and the animator listener.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.ClickCallback;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * Draws a radial-gradient circle from the last touch point and reports a click through
 * ClickCallback once pressing and the ripple end.
 */
@SuppressLint("ClickableViewAccessibility")
public class RippleView extends RelativeLayout {

    /**
     * Replaced on every startRipple. It is also cancelled when the pointer leaves the bounds.
     */
    private ObjectAnimator radiusAnimator;//属性动画
    private float downX;
    private float downY;

    private Paint paint;//主画笔
    private float density;
    private RadialGradient gradient;
    /**
     * A radius of 0 means no ripple, and startRipple then begins from 28 dp instead.
     */
    private float radius;//半径
    /**
     * View rectangle in parent coordinates, captured on ACTION_DOWN.
     */
    private Rect bounds;
    /**
     * View diagonal set in onSizeChanged. It stays 0 until the first layout.
     */
    private float maxRadius;
    private int rippleColor;
    private float alphaFactor;
    private boolean hoverEnabled;
    // 动画是否播放
    private boolean animating = false;
    // 是否被取消
    private boolean animationCancelled;
    // 是否按压
    private boolean pressing;
    private Path clipPath = new Path();
    // 是否长时间按动
    private boolean longAnimation;
    private ClickCallback clickListener;

    public RippleView(Context context) {
        this(context,null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs before the attributes are read, so the black-at-0.2 values set by init are the
     * defaults when an attribute is absent.
     */
    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        hoverEnabled = true;
        init();
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RippleView);
        rippleColor = a.getColor(R.styleable.RippleView_rippleColor,rippleColor);
        alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor,alphaFactor);
        hoverEnabled = a.getBoolean(R.styleable.RippleView_hover, hoverEnabled);

        a.recycle();
    }
    /**
     * Rounds to the nearest pixel: 28 dp at density 1.5 gives 42 + 0.5, which truncates to 42.
     */
    private int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    @TargetApi(11)
    public void init() {

        if (StringUtils.hasHoneycomb()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //透明度
        paint.setAlpha(100);

        setRippleColor(Color.BLACK, 0.2f);
    }


    public void setRippleColor(int rippleColor, float alphaFactor) {
        this.rippleColor = rippleColor;
        this.alphaFactor = alphaFactor;
    }

    //透明度
    public int withAlpha(int color, float ratio) {
        // Scales only the alpha channel. For an opaque colour and ratio 0.2, 255 × 0.2 gives alpha
        // 51, and red, green and blue are unchanged.
        return Color.argb(Math.round(Color.alpha(color) * ratio), Color.red(color), Color.green(color), Color.blue(color));
    }

    //直接启动动画
    public void startRipple() {
        //求出最大的半径
        float endRadius = Math.max((float) Math.sqrt(downX * downX + downY * downY), maxRadius);
        // Cancelling also fires the old listener's onAnimationEnd. That clears animating and
        // resets only if the view no longer reports pressed.
        if (animating)
            radiusAnimator.cancel();
        // Starting from the current radius lets a restarted short ripple continue from where the
        // long one had reached.
        radiusAnimator = ObjectAnimator.ofFloat(this, "radius", radius == 0 ? dpToPx(28) : radius, endRadius);
        radiusAnimator.setDuration(longAnimation ? 2500 : 250);
        radiusAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        radiusAnimator.addListener(new Animator.AnimatorListener() {
            //有4个事件
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            // While the view is still pressed the circle stays at full size. setPressed(false)
            // later does the reset and the click.
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!isPressed()) {
                    reset();
                    if (clickListener != null && !animationCancelled) {
                        clickListener.onClick(RippleView.this);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        radiusAnimator.start();

    }


    /**
     * Sets longAnimation back to true so the next press starts a slow ripple, and restores full
     * view alpha through ViewHelper.
     */
    public void reset() {
        pressing = false;

        longAnimation = true;
        setRadius(0);
        setSelected(false);
        com.nineoldandroids.view.ViewHelper.setAlpha(this,1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor preview only the children are drawn.
        if (isInEditMode()) {
            return;
        }

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(downX, downY, radius, Path.Direction.CW);

        canvas.clipPath(clipPath);
        canvas.restore();

        //根据梯度渐变进行动画绘制
        canvas.drawCircle(downX, downY, radius, paint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 500 for a 300 by 400 view.
        maxRadius = (float) Math.sqrt(w * w + h * h);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.d("TouchEvent", String.valueOf(event.getActionMasked()));
        Log.d("mIsAnimating", String.valueOf(animating));
        Log.d("mAnimationIsCancel", String.valueOf(animationCancelled));
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {

            // On release this presses unless the gesture was cancelled, then unpresses so the ripple
            // can finish. If a press is already active, setPressed(true) returns early.
            if (!animationCancelled) {
                setPressed(true);
            }
            setPressed(false);

            return  handled;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled()) {
            float mX = event.getX();
            float mY = downX;
            float mY1 = event.getY();
            float mX1 = downX;
            // Adding getLeft and getTop converts the touch to parent coordinates, which bounds
            // also uses. A view at (100,200) of size 300 by 400 touched at (50,450) tests
            // (150,650), which lies below the bottom of 600, so the gesture is cancelled.
            animationCancelled = !bounds.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY());
            if (animationCancelled) {
                // Clearing the radius and cancelling the animator remove the ripple at once. Any
                // onAnimationEnd that follows skips the click because animationCancelled is now
                // set.
                setRadius(0);
                if (radiusAnimator != null)
                    radiusAnimator.cancel();
                setSelected(false);
            }
            // Returning true claims the gesture, so later MOVE and UP events reach this view even
            // when the superclass did not handle it.
            if (!handled) {
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            downX = event.getX();
            downY = event.getY();
            // animationCancelled stays set until setPressed(false) clears it. While it is set, a
            // new DOWN neither refreshes bounds nor claims the gesture here.
            if (!animationCancelled) {
                bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
                if (!handled) {
                    return true;
                }
            }
        }
        return handled;
    }

    public void setHover(boolean hover) {
        this.hoverEnabled = hover;
    }


    //最外图设置监听
    public void setMyOnClickListener(ClickCallback listener) {
        clickListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {

        super.setOnClickListener(l);
        // Registering a listener also starts a long ripple at once and sets pressing.
        setPressed(true);
    }


    //处理点击事件
    @Override
    public void setPressed(boolean pressed) {

        // A repeated press is ignored. A new press marks the view selected and starts the 2500 ms
        // ripple.
        if (pressed) {
            if (pressing) {
                return;
            }
            pressing = true;
            longAnimation = true;
            setSelected(true);
            startRipple();
        } else {
            // The ripple has already finished, so the click fires now unless the gesture was
            // cancelled, in which case only the flag is cleared.
            if (!animating && pressing) {
                if (clickListener != null && !animationCancelled) {
                    clickListener.onClick(this);
                } else {
                    animationCancelled = false;
                }
                reset();
            } else if (animating && longAnimation) {
                longAnimation = false;
                startRipple();
                animationCancelled = false;
            }
            Logger.log("pressed", "pressed....not  " + longAnimation);
        }
        // The superclass updates the pressed state only after the logic above, so listeners fired
        // synchronously above still see the old isPressed value.
        super.setPressed(pressed);
    }


    //属性动画"radius"执行时调用此方法更新半径
    public void setRadius(float  mRadius) {
        // The animator calls this for the "radius" property on every frame. A radius of 0 keeps
        // the old shader and draws an empty circle.
        radius = mRadius;
        if (radius > 0) {
            //创建渐变着色器
            gradient = new RadialGradient(downX, downY, radius, withAlpha(rippleColor, alphaFactor), rippleColor, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }

        invalidate();//刷新
    }
}
