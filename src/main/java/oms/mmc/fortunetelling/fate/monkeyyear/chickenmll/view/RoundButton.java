/*
 * A text view that paints its own rounded-rectangle background and can animate the shape narrowing
 * to a circle and back, with the text hidden while narrowed. onSizeChanged stores the width,
 * height, base corner radius and current text. animateChange runs an ObjectAnimator on the
 * "changes" property, whose setter setChanges pulls the left and right edges inward and grows the
 * corner radius toward the height. onDraw paints a pressed fill while changing, a bordered fill
 * when clickable, or a disabled fill.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.d.Callback;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class RoundButton extends AppCompatTextView {

    /**
     * Left and right edges of the painted shape; setChanges moves them inward symmetrically.
     */
    private float left = 0;

    private float right = getWidth();

    private float cornerRadius;

    private boolean changing;

    private int pressedColor;

    private int solidColor;

    private int strokeColor;

    private int disabledColor;

    /**
     * Base corner radius from the layout, defaulting to 4 px; cornerRadius grows from this value
     * during a change.
     */
    private float radius;

    private float strokeWidth;

    private float width;

    private float height;

    /**
     * Reused by the change setters to hold the padded old left and right edges for the partial
     * invalidate.
     */
    private int solidColorValue;

    private int strokeColorValue;

    /**
     * Text saved by updateSize and put back when the shape returns to full width.
     */
    private String text;

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.RoundButton);

        solidColor = a.getColor(
                R.styleable.RoundButton_solidColor, 0);
        radius = a.getDimension(R.styleable.RoundButton_radius, 4);
        strokeColor = a.getColor(
                R.styleable.RoundButton_strokeColor, 0);

        // Border width is a fixed 2 dp, not read from the attributes.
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

    void updateSize() {
        left = 0;
        right = getWidth();
        cornerRadius = radius;
        width = getWidth();
        height = getHeight();

        text = getText().toString();
    }

    /**
     * forward = false shrinks the shape from full width to a width equal to the height. forward =
     * true grows it back, restores the saved text and clears changing. The guard allows a shrink
     * only when not changing and a grow only while changing, so a repeated call in the same
     * direction is ignored.
     */
    public void animateChange(boolean forward,
                              final Callback
                                      progressCallback) {
        if (changing == !forward) return;

        changing = true;
        invalidate();

        int startValue = (forward) ? getWidth()
                - getHeight() : 0;
        int endValue = (forward) ? 0 : getWidth()
                - getHeight();

        setText("");

        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                "changes",
                new float[]{startValue, endValue});
        animator.setDuration(300);
        animator.setInterpolator(
                new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (progressCallback != null) {
                    progressCallback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (forward) {
                    setText(text);
                    changing = false;
                    invalidate();
                }

                if (progressCallback != null) {
                    progressCallback.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }
        });
        animator.start();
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
            // The outer rect is filled with the stroke colour. The inner rect, inset by
            // strokeWidth and with its corner radius reduced by the same amount, is filled over
            // it, leaving a border ring of even width.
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
        // Called last so the text draws over the shape.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        updateSize();
    }

    /**
     * value runs from width minus height down to 0, or back. With width 300, height 100 and radius
     * 10, a value of 200 gives left 100, right 200 and cornerRadius 10 + 90 / 200 * 200 / 2 = 55,
     * which is over half of the 100 px height, so the shape is a circle. A value of 0 gives the
     * full-width button with radius 10.
     */
    public void setChanges(float value) {
        solidColorValue = (int) (left - 10);
        strokeColorValue = (int) (right + 10);

        left = value / 2;
        right = getWidth() - value / 2;

        cornerRadius = radius
                + (height - radius)
                / (width - height)
                * value / 2;

        // The dirty region spans the edges from before this update, padded by 10 px on each side.
        invalidate(solidColorValue,
                0, strokeColorValue, getHeight());
    }

    /**
     * Moves the edges as setChanges does, but keeps the corner radius and pads the dirty region by
     * 5 px.
     */
    public void setChangesWidth(float value) {
        solidColorValue = (int) (left - 5);
        strokeColorValue = (int) (right + 5);

        left = value / 2;
        right = getWidth() - value / 2;
        invalidate(solidColorValue,
                0, strokeColorValue, getHeight());
    }

    /**
     * Colours take effect on the next redraw.
     */
    public void setColor(int color) {
        this.solidColor = color;
        this.strokeColor = color;
    }
}
