/*
 * Extends the library WheelView with a fixed frame drawn over the base drawing. After the
 * superclass draws, top and bottom shadow drawables cover the area outside a 72-px band around the
 * vertical centre, and two 2-px lines mark the band's edges. The drawables are loaded on each
 * measure, with null checks keeping each load to once, so a measure must happen before the first
 * draw for the shadows to exist.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

public class WheelView extends oms.mmc.widget.WheelView {

    private static final int[] gradientColors = {0xfff3f0f0,
            0xdad8d8, 0xdad8d8};
    private Drawable valueDrawable;
    private GradientDrawable topGradient;
    private GradientDrawable bottomGradient;
    Drawable topShadow;
    Drawable bottomShadow;
    private int itemCount = 5;

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context) {
        super(context);
    }

    boolean ready = false;

    private int offsetX = 0;
    private int offsetY = 0;

    private void drawShadows(Canvas canvas) {
        // Each shadow stops 36 px short of the centre, where the lines sit. A 300-px view gets
        // shadows at 0–114 and 186–300 and lines at 114 and 186.
        int height = getHeight() / 2 - 36;
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth(),
                getHeight());
        bottomShadow.draw(canvas);
    }

    private void drawLines(Canvas canvas) {
        int centerY = getHeight() / 2;
        Paint linepaint = new Paint();
        linepaint.setTypeface(Typeface.DEFAULT_BOLD);
        linepaint.setColor(getResources().getColor(R.color.mll_weel_line));
        linepaint.setStrokeWidth(2);
        canvas.drawLine(0, centerY - 36, getWidth(),
                centerY - 36, linepaint);
        canvas.drawLine(0, centerY + 36, getWidth(),
                centerY + 36, linepaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initDrawables();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base wheel is drawn first, so the shadows and lines land on top of its items.
        super.onDraw(canvas);
        drawShadows(canvas);
        drawLines(canvas);
    }

    private void initDrawables() {
        if (valueDrawable == null) {
            valueDrawable = getContext().getResources().getDrawable(
                    R.drawable.oms_mmc_wheel_val);
        }
        if (topShadow == null) {
            topShadow = getContext().getResources().getDrawable(
                    R.drawable.shadow_shang1);
        }
        if (bottomShadow == null) {
            bottomShadow = getContext().getResources().getDrawable(
                    R.drawable.shadow_xia1);
        }
        if (topGradient == null) {
            topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    gradientColors);
        }
        if (bottomGradient == null) {
            bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    gradientColors);
        }
        // Runs on every measure and resets the background each time, unlike the null-guarded
        // drawables above.
        this.setBackgroundResource(R.drawable.mll_shape_ex_item_bg);
    }
}
