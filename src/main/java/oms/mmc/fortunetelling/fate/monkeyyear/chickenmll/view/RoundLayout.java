/*
 * A container that paints the same rounded shape as RoundButton beneath its children, reading the
 * RoundButton attributes. onSizeChanged stores the size and base radius, and onDraw paints a
 * pressed, bordered or disabled rounded rect. The change setters narrow the shape symmetrically
 * and redraw the whole view. It has no animation or text of its own.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class RoundLayout extends RelativeLayout {

    /**
     * Edges of the painted shape, reset to the full width by updateSize.
     */
    private float left = 0;

    private float right = getWidth();

    private float cornerRadius;

    private int pressedColor;

    private boolean changing;

    private int solidColor;

    private int strokeColor;

    private int disabledColor;

    private float radius;

    private float strokeWidth;

    private float width;

    private float height;

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // A view group draws itself only when told to, and this one paints its own shape.
        setWillNotDraw(false);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.RoundButton);

        solidColor = a.getColor(
                R.styleable.RoundButton_solidColor, 0);
        radius = a.getDimension(R.styleable.RoundButton_radius, 4);
        strokeColor = a.getColor(
                R.styleable.RoundButton_strokeColor, 0);

        // Border width is a fixed 2 dp.
        strokeWidth = dpToPx(2);
        pressedColor = a.getColor(
                R.styleable.RoundButton_pressedColor, 0);

        disabledColor = a.getColor(
                R.styleable.RoundButton_disabledColor, 0);
        a.recycle();
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources()
                .getDisplayMetrics().density + 0.5f);
    }

    /**
     * Stores the size read later by setChanges; because it runs on every size change, any
     * narrowing already applied is reset.
     */
    void updateSize() {
        left = 0;
        right = getWidth();
        cornerRadius = radius;
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (changing) {
            RectF rect = new RectF(left, 0,
                    right, getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(pressedColor);
            canvas.drawRoundRect(rect, cornerRadius,
                    cornerRadius, paint);
        } else {
            // Clickable, or no disabled colour set: a stroke-coloured outer rect under an inset
            // solid fill. Otherwise a single disabled-colour fill.
            if (isClickable() || disabledColor == 0) {
                RectF loutRect = new RectF(left, 0,
                        right, getHeight());
                RectF liInrRect = new RectF(
                        left + strokeWidth,
                        0 + strokeWidth,
                        right - strokeWidth,
                        getHeight() - strokeWidth);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(strokeColor);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawRoundRect(loutRect,
                        cornerRadius, cornerRadius, paint);

                paint.setColor(solidColor);
                paint.setStyle(Paint.Style.FILL);

                canvas.drawRoundRect(liInrRect,
                        cornerRadius - strokeWidth,
                        cornerRadius - strokeWidth,
                        paint);
            } else {
                RectF rect = new RectF(left, 0,
                        right, getHeight());
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(disabledColor);
                canvas.drawRoundRect(rect, cornerRadius,
                        cornerRadius, paint);
            }
        }
        // Called after the shape is painted, so the shape sits beneath whatever the base class
        // draws.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        updateSize();
    }

    /**
     * Same geometry as the button: a value from width minus height down to 0 moves each edge in by
     * value / 2 and raises the corner radius from radius toward about half the height.
     */
    public void setChanges(float value) {
        left = value / 2;
        right = getWidth() - value / 2;

        cornerRadius = radius
                + (height - radius)
                / (width - height)
                * value / 2;

        invalidate();
    }

    /**
     * Narrows the shape without touching the corner radius.
     */
    public void setChangesWidth(float value) {
        left = value / 2;
        right = getWidth() - value / 2;
        invalidate();
    }

    public void setColor(int color) {
        this.solidColor = color;
        this.strokeColor = color;
    }
}
