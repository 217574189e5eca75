/*
 * RelativeLayout that paints, beneath its children, the same rounded and bordered background as
 * RoundButton, reading RoundButton's attribute set. onSizeChanged resets the shape to full width
 * and the base corner radius, and stores the size. setChanges and setChangesWidth pull both
 * horizontal edges in by half the given amount and redraw; setChanges also grows the corner radius
 * in step.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class RoundLayout extends RelativeLayout {
    private int solidColor;
    private float radius;
    private int strokeColor;
    private int pressedColor;
    private int disabledColor;
    private float strokeWidth;
    /**
     * Current horizontal edges of the drawn shape. right is 0 until onSizeChanged, because the
     * view has no width when fields are initialised.
     */
    private float left = 0;
    private float right = getWidth();
    private float cornerRadius;
    private float width;
    private float height;
    private boolean changing;

    public RoundLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // A view group draws itself only when told to, and this one paints its own shape.
        setWillNotDraw(false);
        // Reads RoundButton's styleable, so both widgets take the same attribute names.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.RoundButton);
        solidColor = obtainStyledAttributes.getColor(R.styleable.RoundButton_solidColor,0);
        // The default of 4 is in pixels, since getDimension returns pixels.
        radius = obtainStyledAttributes.getDimension(R.styleable.RoundButton_radius, 4);
        strokeColor = obtainStyledAttributes.getColor(R.styleable.RoundButton_strokeColor, 0);
        // Border width is always 2dp.
        strokeWidth = dpToPx(2);
        pressedColor = obtainStyledAttributes.getColor(R.styleable.RoundButton_pressedColor, 0);
        disabledColor = obtainStyledAttributes.getColor(R.styleable.RoundButton_disabledColor, 0);
        obtainStyledAttributes.recycle();
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
    void updateSize() {
        // Restores full width and the base radius. The stored width and height feed the corner
        // formula in setChanges.
        left = 0;
        right = getWidth();
        cornerRadius = radius;
        width = getWidth();
        height = getHeight();
    }

    protected void onDraw(Canvas canvas) {
        RectF r1;
        Paint paint1;
        if (changing) {
            r1 = new RectF(left, 0.0f, right, (float) this.getHeight());
            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(pressedColor);
            canvas.drawRoundRect(r1, cornerRadius, cornerRadius, paint1);
        } else if (isClickable() || disabledColor == 0) {
            RectF r = new RectF(left, 0.0f, right, this.getHeight());
            RectF r2 = new RectF(left + strokeWidth, 0.0f + strokeWidth,
                    right - strokeWidth,
                    this.getHeight() - strokeWidth);
            // The outer rect is filled with strokeColor (FILL is Paint's default), then the rect
            // inset by strokeWidth with solidColor, leaving an even border strokeWidth wide.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
            paint.setColor(solidColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(r2, cornerRadius - strokeWidth, cornerRadius - strokeWidth, paint);
        } else {
            // Non-clickable with a disabled colour set: a single flat shape.
            r1 = new RectF(left, 0.0f, right, this.getHeight());
            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(disabledColor);
            canvas.drawRoundRect(r1, cornerRadius, cornerRadius, paint1);
        }
        // Children are drawn later, in dispatchDraw, so this background stays under them.
        super.onDraw(canvas);
    }
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateSize();
    }

    public void setChanges(float change) {
        left = change / 2;
        right = getWidth() - change / 2;
        // Radius rises linearly with change. For a 300x100 layout with radius 10, change 200 gives
        // 10+(90/200)*100 = 55 over a 100-wide shape.
        cornerRadius = radius + ((height - radius) / (width - height)) * change / 2;
        invalidate();
    }
    public void setChangesWidth(float change) {
        // Moves the edges like setChanges but keeps the current corner radius.
        left = change / 2;
        right = getWidth() - change / 2;
        invalidate();
    }

    public void setColor(int color){
        // Used for both fill and border from the next redraw; nothing is invalidated here.
        solidColor = color;
        strokeColor = color;
    }
}
