package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class WheelView extends oms.mmc.widget.WheelView {
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	Drawable topShadow;
	Drawable bottomShadow;



	private int itemCount = 5;

	private void drawShadows(Canvas canvas) {
		// Each shadow reaches from its edge to 36 px short of the centre. For a 300 px tall view
		// both are 114 px tall, the bottom one starting at 186.
		int height = getHeight() / 2 - 36;
		topShadow.setBounds(0, 0, getWidth(), height);
		topShadow.draw(canvas);

		bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
	boolean flag = false;
	private static final int[] gradientColors = new int[]{0xFFF3F0F0, 0xDAD8D8, 0xDAD8D8};
	private Drawable valDrawable;
	private GradientDrawable topGradient;
	private GradientDrawable bottomGradient;

	private int offsetX=0;
	private int offsetY=0;

	// 绘制分割线
	private void drawLines(Canvas canvas) {
		int height = getHeight() / 2;
		Paint mPaintLine = new Paint();
		mPaintLine.setTypeface(Typeface.DEFAULT_BOLD);
		mPaintLine.setColor(getResources().getColor(R.color.mll_weel_line));
		mPaintLine.setStrokeWidth(2);
		// Lines at centre-36 and centre+36, 114 and 186 for a 300 px view, matching the inner
		// shadow edges.
		canvas.drawLine(0, height - 36, getWidth(), height - 36,
				mPaintLine);
		canvas.drawLine(0, height + 36, getWidth(), height + 36,
				mPaintLine);
	}
	private void initDrawables() {
		// Each drawable is created once and reused, but the background resource is set again on
		// every measure.
		if (valDrawable == null) {
			valDrawable = getContext().getResources().getDrawable(
					R.drawable.oms_mmc_wheel_val);
		}
		if (topShadow == null) {
			topShadow = getContext().getResources().getDrawable(R.drawable.shadow_shang1);
		}
		if (bottomShadow == null) {
			bottomShadow = getContext().getResources().getDrawable(R.drawable.shadow_xia1);
		}
		if (topGradient == null) {
			topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					gradientColors);
		}
		if (bottomGradient == null) {
			bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
					gradientColors);
		}
		setBackgroundResource(R.drawable.mll_shape_ex_item_bg);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The base wheel is drawn first, so the shadows and lines lie over it.
		super.onDraw(canvas);
		drawShadows(canvas);
		drawLines(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// onDraw uses topShadow and bottomShadow without null checks, so they are loaded here,
		// before any draw.
		initDrawables();
	}
	
}
