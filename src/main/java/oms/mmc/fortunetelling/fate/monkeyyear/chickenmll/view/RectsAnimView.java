/*
 * Draws one filled rectangle from the top-left corner and animates its height. animateRects starts
 * a 300 ms ObjectAnimator on the "rects" property, which calls setRects on each frame. setRects
 * stores the height and invalidates only the band that changed, and onDraw paints the rect in the
 * current color. The animator's start and end callbacks set the running flag, so a call made
 * during an animation returns without starting another.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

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

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.Logger;

public class RectsAnimView extends View {

	float rectHeight;
	int dirtyHeight;
	private float maxRadius;
	private boolean running = false;
	private int rippleColor;
	private float density;
	private float alphaFactor;
	private int updateCount;
	private float viewWidth;
	private Paint paint;

	/**
	 * This constructor reads no attributes, so the paint color stays 0 until setColorAndAlpha is
	 * called.
	 */
	public RectsAnimView(Context context) {
		super(context);
		initView();
	}

	public RectsAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RectsAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// get attrs
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
		rippleColor = a.getColor(R.styleable.RippleView_rippleColor, rippleColor);
		alphaFactor = a.getFloat(R.styleable.RippleView_alphaFactor, alphaFactor);
		a.recycle();

		initView();
	}

	public void initView() {
		this.density = getContext().getResources().getDisplayMetrics().density;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maxRadius = (float) Math.sqrt(this.getWidth() ^ this.getHeight() + 2 ^ 2);
		Log.d("max", "mMaxRadius:init()" + maxRadius);
		paint.setColor(rippleColor);
	}

	/**
	 * Updates the paint so the next onDraw uses the new color; alphaFactor is only stored.
	 */
	public void setColorAndAlpha(int color, float alpha) {
		this.rippleColor = color;
		this.alphaFactor = alpha;
		paint.setColor(rippleColor);
	}

	/**
	 * Animates the drawn rect height from {@code from} to {@code to}.
	 */
	@SuppressLint("NewApi")
	public void animateRects(int from, int to, int width, final AnimListener listener) {
		updateCount = 0;
		// maxRadius is the view diagonal set in onSizeChanged, so a 300 by 400 view draws 500 px
		// wide even when width is 200. This line and the counter reset run even when an animation
		// is already running.
		viewWidth = Math.max(width, maxRadius);
		if (running) {
			return;
		}

		// The property name "rects" resolves to setRects(float), and the int endpoints are passed
		// as floats.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rects", from, to);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(300L);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) {
					listener.start();
				}
				running = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.end();
				}
				running = false;
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, viewWidth, rectHeight, paint);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		this.maxRadius = (float) Math.sqrt(width * width + height * height);
		this.viewWidth = width;
	}

	public void setRects(float height) {
		this.dirtyHeight = (int) rectHeight;
		this.rectHeight = height;
		// Keeps the larger of the old and new heights and adds 10 px, so shrinking from 100 to 60
		// invalidates rows 0 to 110 and clears what the old rect covered.
		this.dirtyHeight = (int) (dirtyHeight > rectHeight ? dirtyHeight : rectHeight);
		dirtyHeight = dirtyHeight + 10;
		updateCount++;
		Logger.log("count", "count:" + updateCount);
		invalidate(0, 0, (int) viewWidth, dirtyHeight);
	}

	public interface AnimListener {
		public void start();
		
		public void end();
	}
}
