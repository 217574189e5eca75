/*
 * Extends the library wheel picker with a top shadow, a bottom shadow and two selection lines
 * framing a 72px band around the vertical centre. The drawables are loaded in onMeasure, so they
 * exist before onDraw paints the shadows and lines over the wheel's own content.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;

public class WheelView extends oms.mmc.widget.WheelView {
    private GradientDrawable topGradient;
    private GradientDrawable bottomGradient;
    private int itemCount = 5;

    /**
     * Top and bottom shadows
     */
    Drawable topShadow, bottomShadow;

    boolean shadowsEnabled = false;

    private int fixedOffset = 0;
    private int extraOffset = 0;
    private Drawable valueDrawable;
    private static final int[] GRADIENT_COLORS = new int[]{
            0xfff3f0f0, 0x00dad8d8, 0x00dad8d8,};

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Draw shadows on top and bottom of control
     *
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {
        // vy is the distance from each edge to the nearest selection line. Height 300 gives vy 150
        // - 36 = 114, so the top shadow covers 0 to 114 and the bottom shadow 186 to 300, meeting
        // the lines at 114 and 186.
        int height = getHeight() / 2;
        int vy = height - 36;
        topShadow.setBounds(0, 0, getWidth(), vy);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - vy, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Draw lines above and below current value
     *
     * @param canvas the canvas for drawing
     */
    private void drawSelectionLines(Canvas canvas) {
        // center is computed with integer division before it becomes a float, so an odd height
        // loses half a pixel.
        final float center = getHeight() / 2;
        // This 36 must match the 36 in drawShadows, or the shadows and lines no longer meet.
        final float lineOffset = 36;
        Paint col = new Paint();
        col.setTypeface(Typeface.DEFAULT_BOLD);
        col.setColor(getResources().getColor(R.color.mll_weel_line));
        col.setStrokeWidth(2);
        canvas.drawLine(0, center - lineOffset, getWidth(), center - lineOffset, col);
        canvas.drawLine(0, center + lineOffset, getWidth(), center + lineOffset, col);
    }


    /**
     * Each drawable is created only once thanks to the null checks, but the background resource is
     * set again on every measure pass.
     */
    private void initDrawables() {
        if (valueDrawable == null) {
            valueDrawable = getContext().getResources().getDrawable(R.drawable.oms_mmc_wheel_val);
        }
        if (topShadow == null) {
            topShadow = getContext().getResources().getDrawable(R.drawable.shadow_shang1);
        }
        if (bottomShadow == null) {
            bottomShadow = getContext().getResources().getDrawable(R.drawable.shadow_xia1);
        }
        if (topGradient == null) {
            topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    GRADIENT_COLORS);
        }

        if (bottomGradient == null) {
            bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    GRADIENT_COLORS);
        }

        this.setBackgroundResource(R.drawable.mll_shape_ex_item_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadows(canvas);
        drawSelectionLines(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Loading after super.onMeasure means the shadows are non-null by the first onDraw, since
        // drawing follows measuring.
        initDrawables();
    }
}
