/*
 * Paints the same rounded-rectangle shape as RoundButton behind a RelativeLayout, using
 * RoundButton's styleable attributes. setChanges and setChangesWidth move the left and right edges
 * inward by half the given value and redraw. setChanges also grows the corner radius from the
 * width, height and radius that initBounds saved at the last size change. Children are drawn after
 * onDraw, so they sit on top of the shape.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;

public class RoundLayout extends RelativeLayout {
    private float left = 0;
    /**
     * getWidth() is 0 during field initialisation; initBounds sets the real edge.
     */
    private float right = getWidth();
    private float cornerRadius, radius;
    private float strokeWidth;
    private int solidColor, strokeColor, pressedColor, disabledColor;
    private boolean animating;
    private float width;
    private float height;

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // A view group draws itself only when told to, and this one paints its own shape.
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundButton, 0, 0);
        solidColor = typedArray.getColor(R.styleable.RoundButton_solidColor, 0);
        radius = typedArray.getDimension(R.styleable.RoundButton_radius, 4.0F);
        strokeColor = typedArray.getColor(R.styleable.RoundButton_strokeColor, 0);
        strokeWidth = dpToPx(2);
        pressedColor = typedArray.getColor(R.styleable.RoundButton_pressedColor, 0);
        disabledColor = typedArray.getColor(R.styleable.RoundButton_disabledColor, 0);
        typedArray.recycle();
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5F);
    }

    /**
     * Called from onSizeChanged; setChanges depends on the width, height and radius saved here.
     */
    void initBounds() {
        left = 0;
        right = getWidth();
        cornerRadius = radius;
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animating) {
            RectF rect = new RectF(left, 0, right, getHeight());

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(pressedColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            // When clickable, or when no disabled colour is set, draws a strokeColor fill with an
            // inset solidColor fill, leaving a strokeWidth ring; otherwise draws one disabledColor
            // shape.
            if (isClickable() || disabledColor == 0) {
                RectF rect = new RectF(left, 0, right, getHeight());
                RectF innerRect = new RectF(left + strokeWidth, 0 + strokeWidth,
                        right - strokeWidth, getHeight() - strokeWidth);
                //矩形（外）
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(strokeColor);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

                //矩形（内，与外边界等间距）
                paint.setColor(solidColor);
                paint.setStyle(Paint.Style.FILL);
                // The inner radius shrinks by the inset so the ring has an even width at the
                // corners.
                canvas.drawRoundRect(innerRect, cornerRadius - strokeWidth, cornerRadius - strokeWidth, paint);

            } else {
                RectF rect = new RectF(left, 0, right, getHeight());

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(disabledColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        initBounds();
    }

    /**
     * value runs from 0 (full width) to width - height (a height-wide shape). For example, width
     * 300, height 60, radius 12 and value 240 give left 120, right 180 and cornerRadius 12 + 48 /
     * 240 * 240 / 2 = 36. Unlike RoundButton, this redraws the whole view.
     */
    public void setChanges(float value) {
        left = value / 2;
        right = getWidth() - value / 2;
        float offstep = (height - radius);
        float totalstep = width - height;
        cornerRadius = radius + offstep / totalstep * value / 2;
        invalidate();
    }

    public void setChangesWidth(float value) {
        left = value / 2;
        right = getWidth() - value / 2;
        invalidate();
    }

    /**
     * Does not call invalidate, so the new colour shows on the next redraw.
     */
    public void setColor(int color) {
        this.solidColor = color;
        this.strokeColor = color;
    }
}
