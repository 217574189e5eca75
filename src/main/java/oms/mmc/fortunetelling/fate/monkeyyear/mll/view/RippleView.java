/*
 * Draws a circular press ripple centred where the user touched, and reports a click through a
 * ViewClickListener once the ripple is done. A touch-down records the point and the view's bounds
 * in its parent. A move outside those bounds cancels the ripple, and a release presses and then
 * unpresses the view. Pressing starts a slow ripple, and releasing while it still runs restarts it
 * fast from the current radius. The click fires when that animation ends with the view unpressed,
 * or on release if the animation has already ended.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.callback.ViewClickListener;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * 点击水波纹控件
 */
@SuppressLint("ClickableViewAccessibility")
public class RippleView extends RelativeLayout {

	/**
	 * Base ripple colour. Its alpha, scaled by alphaFactor, gives the colour at the ripple's
	 * centre.
	 */
	private int rippleColor;
	private float alphaFactor;

	private Paint paint;
	private RadialGradient gradient;

	/**
	 * Current ripple radius in pixels, set by the animator through setRadius. 0 means nothing is
	 * shown, and the next ripple then starts at 28dp.
	 */
	private float radius;
	private ObjectAnimator animator;
	/**
	 * Diagonal of the view, the smallest radius any ripple grows to.
	 */
	private float maxRadius;
	/**
	 * Own pressed flag, separate from the View pressed state, so a second press is ignored until
	 * reset clears it.
	 */
	private boolean pressed;
	/**
	 * True gives the 2500 ms duration used while the finger is held; false gives the 250 ms used
	 * to finish after release.
	 */
	private boolean slowMode;
	private boolean animating = false;
	/**
	 * Set when a move leaves the bounds; it suppresses the click until the release handling clears
	 * it.
	 */
	private boolean animCancelled;

	private float touchX;
	private float touchY;
	private float mDensity;
	/**
	 * View rectangle in parent coordinates, captured on touch-down, against which moves are
	 * tested.
	 */
	private Rect bounds;
	private boolean hover = true;
	private Path clipPath = new Path();
	private ViewClickListener clickListener;
	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// init() has already run, so its black colour and 0.2 factor serve as defaults for missing
		// attributes.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
		rippleColor = a.getColor(R.styleable.RippleView_rippleColor, rippleColor);
		alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
		hover = a.getBoolean(R.styleable.RippleView_hover, hover);
		a.recycle();
	}

	private int dpToPx(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 28dp at density 2 gives 56.
		return (int) (dp * mDensity + 0.5f);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init() {
		// Where layers are available, drawing is moved onto a software layer, which supports the
		// path clipping used in onDraw.
		if (StringUtils.hasHoneycomb()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mDensity = getContext().getResources().getDisplayMetrics().density;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAlpha(100);

		setRippleColor(0xff000000, 0.2f);
	}

	public void setRippleColor(int color, float factor) {
		rippleColor = color;
		alphaFactor = factor;
	}

	public int withAlpha(int color, float alphaFactor) {
		// Only the alpha is scaled and RGB is kept: 0xff000000 with 0.2 gives alpha round(255*0.2)
		// = 51.
		int alpha = Math.round(Color.alpha(color) * alphaFactor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		return Color.argb(alpha, red, green, blue);
	}

	public void startRipple() {
		// The ripple grows to at least the diagonal. The distance from the view's origin to the
		// touch point wins only if it is longer, so a 300x400 view ends at 500.
		float endRadius = Math.max((float) Math.sqrt(touchX * touchX + touchY * touchY), maxRadius);
		if (animating) {
			animator.cancel();
		}

		// The property name "radius" makes the animator call setRadius each frame. A fresh ripple
		// starts at 28dp so it is visible at once, while a running one continues from its current
		// radius.
		animator = ObjectAnimator.ofFloat(this, "radius", radius == 0 ? dpToPx(28) : radius, endRadius);
		animator.setDuration(slowMode ? 2500 : 250);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				// Only an unpressed view finishes here. A ripple that ends while the finger is
				// still down stays drawn until release.
				if (!isPressed()) {
					reset();

					if (clickListener != null && !animCancelled) {
						clickListener.onClick(RippleView.this);
					}
				}
			}
		});
		animator.start();
	}

	public void reset() {
		pressed = false;
		slowMode = true;
		setRadius(0);
		setSelected(false);
		ViewHelper.setAlpha(this, 1.0f);
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode()) {
			return;
		}
		canvas.save();
		clipPath.reset();
		clipPath.addCircle(touchX, touchY, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		canvas.restore();
		// The circle is filled with the radial gradient built in setRadius, centred on the touch
		// point.
		canvas.drawCircle(touchX, touchY, radius, paint);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maxRadius = (float) Math.sqrt(w * w + h * h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		android.util.Log.d("TouchEvent", String.valueOf(event.getActionMasked()));
		android.util.Log.d("mIsAnimating", String.valueOf(animating));
		android.util.Log.d("mAnimationIsCancel", String.valueOf(animCancelled));
		// The base handler runs first, and its result decides below whether true is returned so
		// the rest of the gesture keeps arriving.
		boolean ret = super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
			// A press and then an unpress. The press is ignored if one is already active, and the
			// unpress either speeds up the running ripple or fires the click.
			if (!animCancelled) {
				setPressed(true);
			}
			setPressed(false);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled()) {
			float x = event.getX();
			float y = event.getY();
			// Event coordinates are local to this view; adding getLeft/getTop moves them into the
			// parent coordinates that bounds was stored in.
			animCancelled = !bounds.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY());
			if (animCancelled) {
				setRadius(0);
				if (animator != null) {
					animator.cancel();
				}
				setSelected(false);
			}
			if (!ret) return true;
		} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
			touchX = event.getX();
			touchY = event.getY();
			if (!animCancelled) {
				// Bounds are refreshed on every touch-down that is not cancelled.
				bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
				if (!ret) return true;
			}
		}
		return ret;
	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}

	public void setMyOnClickListener(ViewClickListener clickListener) {
		this.clickListener = clickListener;
	}


	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// Setting a listener also presses the view, which starts a slow ripple at the last touch
		// point.
		setPressed(true);
	}

	public void setPressed(boolean pressed) {
		if (pressed) {
			if (this.pressed) return;

			this.pressed = true;
			slowMode = true;
			setSelected(true);
			startRipple();
		} else {
			// The ripple has already finished while held, so the release itself fires the click,
			// or clears the cancel flag if the gesture left the bounds.
			if (!animating && this.pressed) {
				if (clickListener != null && !animCancelled) {
					clickListener.onClick(this);
				} else {
					animCancelled = false;
				}
				reset();
			} else if (animating && slowMode) {
				slowMode = false;
				startRipple();
				animCancelled = false;
			}
			Logger.log("pressed", "pressed....not  "+slowMode);
		}
		// Called last, so isPressed() reports the new state only after the branches above have
		// run.
		super.setPressed(pressed);
	}

	public void setRadius(float radius) {
		this.radius = radius;

		if (this.radius > 0) {
			// RadialGradient needs a positive radius, hence the guard. The centre gets the scaled
			// alpha and the edge the full colour, mirrored beyond the radius.
			gradient = new RadialGradient(touchX, touchY, this.radius, withAlpha(rippleColor, alphaFactor), rippleColor, Shader.TileMode.MIRROR);
			paint.setShader(gradient);
		}
		invalidate();
	}
}
