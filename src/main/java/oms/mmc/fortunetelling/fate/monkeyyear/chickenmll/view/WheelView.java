/*
 * Restyles the library wheel picker. Once measured, it loads its centre, shadow and gradient
 * drawables and sets a background. After the base class draws, it adds top and bottom shadows and
 * two lines that frame a 72 px selection band around the vertical centre.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class WheelView extends oms.mmc.widget.WheelView {

    private static final int[] gradientColors = {
            0xFFF3F0F0,
            0xDAD8D8,
            0xDAD8D8};

    private Drawable centerDrawable;

    private GradientDrawable topGradient;
    private GradientDrawable bottomGradient;

    Drawable topShadow;
    Drawable bottomShadow;

    private int visibleCount = 5;

    boolean drawingEnabled = false;

    private int offsetX = 0;
    private int offsetY = 0;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each shadow runs from its edge to 36 px short of the centre: a 300 px tall view gets shadows
     * from 0 to 114 and from 186 to 300.
     */
    private void drawShadows(Canvas canvas) {
        int height = (int) (getHeight() / 2 - 36);
        topShadow.setBounds(0, 0, getWidth(), height);

        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth()
                , getHeight());

        bottomShadow.draw(canvas);
    }

    /**
     * Lines at the centre minus 36 px and plus 36 px mark the band that drawShadows leaves clear.
     */
    private void drawLines(Canvas canvas) {
        int centerY = getHeight() / 2;

        Paint paint = new Paint();

        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(getResources().getColor(R.color.mll_weel_line));
        paint.setStrokeWidth(2);

        canvas.drawLine(0, centerY - 36, getWidth(),
                centerY - 36, paint);
        canvas.drawLine(0, centerY + 36, getWidth(),
                centerY + 36, paint);
    }

    /**
     * The null checks mean repeated measure passes load each drawable only once.
     */
    private void initDrawables() {
        if (centerDrawable == null) {
            centerDrawable = getContext().getResources()
                    .getDrawable(R.drawable.oms_mmc_wheel_val);
        }
        if (topShadow == null) {
            topShadow = getContext().getResources().
                    getDrawable(R.drawable.shadow_shang1);
        }
        if (bottomShadow == null) {
            bottomShadow = getContext().getResources().
                    getDrawable(R.drawable.shadow_xia1);
        }

        if (topGradient == null) {
            topGradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    gradientColors);
        }
        if (bottomGradient == null) {
            bottomGradient = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    gradientColors);
        }

        setBackgroundResource(R.drawable.mll_shape_ex_item_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadows(canvas);
        drawLines(canvas);
    }

    /**
     * Measuring comes before drawing, so the shadows onDraw needs are loaded by the first draw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        initDrawables();
    }
}
