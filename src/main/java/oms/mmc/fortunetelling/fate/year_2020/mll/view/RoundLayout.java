/*
 * A RelativeLayout that paints a rounded background under its children, using the RoundButton
 * attributes. It draws a strokeColor border around a solidColor fill when clickable or when no
 * disabledColor is set, otherwise a disabledColor fill, or a pressedColor fill while animating is
 * true. setChanges and setChangesWidth pull the shape's left and right inward by half the given
 * value; the first also enlarges the corner radius, and both redraw the whole view. onSizeChanged
 * resets the shape to full size.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

public class RoundLayout extends RelativeLayout {

    private int solidColor;
    private float radius;
    private int strokeColor;
    private float strokeWidth;

    private boolean animating;

    private float width;
    private float height;

    private float left = 0;
    private float right = getWidth();
    private float currentRadius;
    private int pressedColor;
    private int disabledColor;

    public RoundLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        // A view group draws itself only when told to, and this one paints its own shape.
        setWillNotDraw(false);
        // Reads the RoundButton styleable, so the same XML attributes serve both views.
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.RoundButton);

        solidColor = attributes
                .getColor(R.styleable.RoundButton_solidColor, 0);
        // The default given to getDimension here is 4 pixels, not dp.
        radius = attributes.getDimension(R.styleable.RoundButton_radius, 4);
        strokeColor = attributes.getColor(R.styleable.RoundButton_strokeColor, 0);
        strokeWidth = toPx(2);

        pressedColor = attributes
                .getColor(R.styleable.RoundButton_pressedColor, 0);
        disabledColor = attributes
                .getColor(R.styleable.RoundButton_disabledColor, 0);
        attributes.recycle();
    }


    private int toPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + .5f);
    }

    void initSize() {
        left = 0;
        right = getWidth();
        currentRadius = radius;

        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        RectF rect;
        Paint paint;

        if (animating) {
            rect = new RectF(left, 0, right, getHeight());
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(pressedColor);
            canvas.drawRoundRect(rect, currentRadius, currentRadius, paint);
        } else if (isClickable() || disabledColor == 0) {
            RectF strokeRect = new RectF(left, 0, right,
                    getHeight());
            rect =
                    new RectF(left + strokeWidth, 0 + strokeWidth, right - strokeWidth,
                            getHeight()
                                    - strokeWidth);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(strokeRect, currentRadius, currentRadius, paint);

            paint.setColor(solidColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, currentRadius - strokeWidth, currentRadius - strokeWidth,
                    paint);
        } else {
            rect = new RectF(left, 0, right, getHeight());
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(disabledColor);
            canvas.drawRoundRect(rect, currentRadius, currentRadius, paint);
        }

        // A ViewGroup draws its children after onDraw, so they sit on top of this shape.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        initSize();
    }

    @SuppressWarnings("unused")
    public void setChanges(float deltaWidth) {

        float margin = deltaWidth / 2;

        left = margin;
        right = getWidth() - margin;

        // A 200×50 layout with radius 10 and a value of 150 gets left 75, right 125 and radius 10
        // + 40 / 150 × 75 = 30. The formula needs width to differ from height.
        currentRadius = radius + (height - radius) / (width - height) * deltaWidth / 2;

        invalidate();
    }

    @SuppressWarnings("unused")
    public void setChangesWidth(float deltaWidth) {

        float margin = deltaWidth / 2;

        left = margin;
        right = getWidth() - margin;
        invalidate();
    }

    /**
     * Sets border and fill to one color and does not trigger a redraw by itself.
     */
    public void setColor(int color) {
        solidColor = color;
        strokeColor = color;
    }

}
