/*
 * Turns a RelativeLayout into a touch target that grows a tinted circle from the touch point and
 * then reports a click through a ClickCallback. onTouchEvent records the touch point and the
 * layout's bounds on ACTION_DOWN. A move that leaves those bounds cancels the ripple, and
 * ACTION_UP calls setPressed(true) then setPressed(false). setPressed(true) starts a slow radius
 * animation; setPressed(false) either fires the click and resets, or restarts the animation
 * quickly. The animator calls setRadius each frame, which rebuilds the gradient and redraws, and
 * its end handler fires the click once the view is no longer pressed.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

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

import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.ClickCallback;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

@SuppressLint("ClickableViewAccessibility")
public class RippleView extends RelativeLayout {
    private Paint paint;
    private boolean isAnimating = false;//是否正在执行动画
    /**
     * Set when a move leaves the bounds captured at ACTION_DOWN; while it is true no click is
     * delivered.
     */
    private boolean animationCancelled;
    private boolean pressing;
    /**
     * Selects the animation length: true gives 2500 ms, false 250 ms. Lifting the finger
     * mid-animation sets it false so the ripple finishes fast.
     */
    private boolean longPress;
    private float downX;
    private float downY;
    private float radius;
    private float maxRadius;
    private ClickCallback clickListener;
    private boolean hoverEnabled = true;
    private RadialGradient gradient;
    private Rect bounds;
    private float density;
    private ObjectAnimator radiusAnimator;
    private int rippleColor;
    private float alphaFactor;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs first so the black and 0.2 defaults it sets serve as fallbacks for the attributes
        // read next.
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        // 从values_attrs中读取属性，这了是读取颜色的属性
        rippleColor = typedArray.getColor(R.styleable.RippleView_rippleColor, rippleColor);
        alphaFactor = typedArray.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
        hoverEnabled = typedArray.getBoolean(R.styleable.RippleView_hover, hoverEnabled);
        typedArray.recycle();
    }


    private int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.33 is
        // 13.3 + 0.5, giving 13.
        return (int) (dp * density + 0.5f);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void init() {
        // setLayerType exists from API 11, which the TargetApi annotation declares; a software
        // layer lets canvas.clipPath work, which hardware drawing lacked before API 18.
        if (StringUtils.hasHoneycomb()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(100);
        setRippleColor(Color.BLACK, 0.2f);
    }

    public void setRippleColor(int color, float alpha) {
        this.rippleColor = color;
        this.alphaFactor = alpha;
    }

    public int withAlpha(int color, float alpha) {
        // Scales only the alpha channel: opaque black with 0.2 gives alpha round(255 × 0.2) = 51.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 开始一个半径动画
     */
    public void startRadiusAnimation() {

        // Distance from the top-left corner to the touch point; no point inside the view is
        // farther than the diagonal maxRadius, so for such touches endRadius is maxRadius.
        float radius = (float) Math.sqrt(downX * downX + downY * downY);
        float endRadius = Math.max(radius, maxRadius);
        // A running animation is cancelled so the new one continues from the current radius
        // instead of competing with it.
        if (isAnimating) {
            radiusAnimator.cancel();
        }

        // The animator calls setRadius through the name "radius"; a radius of 0 means no ripple
        // yet, so it starts from 28 dp.
        radiusAnimator = ObjectAnimator.ofFloat(this, "radius", new float[]{this.radius == 0 ? dpToPx(28) : this.radius, endRadius});
        // 设置动画的时长
        radiusAnimator.setDuration(longPress ? 250 * 10 : 250);
        // 设置一个时间的变化器
        radiusAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        radiusAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                isAnimating = false;
                // isPressed is false once the finger has lifted, so the click fires here after the
                // ripple reaches full size, unless the gesture left the bounds.
                if (!isPressed()) {
                    reset();
                    if (clickListener != null && !animationCancelled) {
                        clickListener.onClick(RippleView.this);
                    }
                }
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });

        radiusAnimator.start();
    }

    /**
     * 恢复初始值
     */
    public void reset() {
        pressing = false;
        longPress = true;
        setRadius(0);
        setSelected(false);
        com.nineoldandroids.view.ViewHelper.setAlpha(this, 1.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }
        canvas.save();
        // 将曲线重新设置为空
        clipPath.reset();
        // 在clipPath里面添加一条圆形的曲线
        clipPath.addCircle(downX, downY, radius, Path.Direction.CW);
        // 对画布进行裁剪
        canvas.clipPath(clipPath);
        canvas.restore();
        // 绘制波纹圆
        canvas.drawCircle(downX, downY, radius, paint);
    }

    private Path clipPath = new Path();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The diagonal, e.g. 500 for 300x400, is the largest distance from any touch point to any
        // corner, so a circle of this radius covers the whole view.
        maxRadius = (float) Math.sqrt(w * w + h * h);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("TouchEvent", String.valueOf(event.getActionMasked()));

        Log.d("mIsAnimating", String.valueOf(isAnimating));
        Log.d("mAnimationIsCancel", String.valueOf(animationCancelled));

        // The base handler's result is kept, but it is forced to true on MOVE and on an
        // uncancelled DOWN so that later events of the gesture keep arriving.
        boolean ret = super.onTouchEvent(event);

        // 手指抬起
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
            // Pressing and then releasing runs the ripple for a tap: true starts it, and false
            // either finishes it fast or fires the click.
            if (!animationCancelled) {
                setPressed(true);
            }
            setPressed(false);
            // 鼠标移动
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled()) {
            float distanceX = event.getX() - downX;
            float distanceY = event.getY() - downX;

            // Event coordinates are local, so the view's left and top are added before comparing
            // with the bounds held in parent coordinates.
            animationCancelled = !bounds.contains(getLeft() + (int) (event.getX()), getTop() + (int) (event.getY()));
            if (animationCancelled) {
                setRadius(0);
                if (radiusAnimator != null) {
                    radiusAnimator.cancel();
                }
                setSelected(false);
            }

            if (ret == false) {
                ret = true;
            }
            // 鼠标按下
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            downX = event.getX();
            downY = event.getY();

            if (!animationCancelled) {
                bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
                if (ret == false) {
                    ret = true;
                }
            }
        }
        return ret;
    }


    /**
     * 是否有浮动效果，默认浮动
     *
     * @param hover 是否有浮动效果
     */
    public void setHover(boolean hover) {
        hoverEnabled = hover;
    }


    /**
     * 设置自定义的点击事件
     *
     * @param clickListener 自定义的点击回调
     */
    public void setMyOnClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // Registering a listener also runs setPressed(true), which starts a ripple at once.
        setPressed(true);
    }

    @Override
    public void setPressed(boolean pressed) {

        if (pressed) {
            // A second press while one is active is ignored, and super.setPressed is skipped too.
            if (pressing) {
                return;
            }
            pressing = true;
            longPress = true;
            setSelected(true);
            startRadiusAnimation();

        } else {//结束事件
            // When not animating, the click fires (or the cancel flag clears) and the state
            // resets. While a press animation is still running, the animation restarts at 250 ms
            // from the current radius and the click waits for onAnimationEnd.
            if (!isAnimating && pressing) {
                if (clickListener != null && !animationCancelled) {
                    clickListener.onClick(this);
                } else {
                    animationCancelled = false;
                }
                reset();
            } else if (isAnimating && longPress) {
                longPress = false;
                startRadiusAnimation();
                animationCancelled = false;
            }
            Logger.log("pressed", "pressed....not  " + longPress);
        }

        super.setPressed(pressed);
    }


    /**
     * 设置圆的半径
     * 之前半径为0，表示没有画背景，
     * 有半径的时候，实时更新画板
     *
     * @param radius 圆的半径
     */
    public void setRadius(float radius) {
        this.radius = radius;
        if (this.radius > 0) {
            // Rebuilt each frame around the touch point: the center uses rippleColor with its
            // alpha scaled by alphaFactor, and the rim uses the full rippleColor. At radius 0 the
            // old shader stays, but onDraw's circle has no size.
            gradient = new RadialGradient(downX, downY, this.radius, withAlpha(rippleColor, alphaFactor), rippleColor, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }

        invalidate();
    }
}
