/*
 * Text view that paints its own rounded, bordered background, and can animate into a narrower,
 * rounder shape and back. Attributes give the fill, border, pressed and disabled colours and the
 * corner radius. onSizeChanged captures the width, height and text that the animation works from.
 * animateSwitch hides the text and drives setChanges through an ObjectAnimator; each call moves
 * both horizontal edges inward by half the change and grows the corner radius in step. While
 * changing is set the shape is filled with the pressed colour; otherwise the border style or the
 * disabled colour is drawn.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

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

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.callback.PayResultListener;

public class RoundButton extends AppCompatTextView {
    private int solidColor;
    private float radius;
    private int strokeColor;
    private int pressedColor;
    private int disabledColor;
    private float strokeWidth;
    /**
     * Previous edges widened by a margin, used as the repaint region in setChanges and
     * setChangesWidth.
     */
    private int rightBound;
    private int leftBound;
    /**
     * Current horizontal edges of the drawn shape. right is 0 until onSizeChanged, because the
     * view has no width yet when fields are initialised.
     */
    private float left = 0;
    private float right = getWidth();
    private float cornerRadius;
    private float width;
    private float height;
    /**
     * Set while the shape is shrunk or shrinking. It selects the pressed colour in onDraw and
     * decides which direction animateSwitch accepts.
     */
    private boolean changing;
    /**
     * Text captured at size change and restored when the button opens again.
     */
    private String text;

    public RoundButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.RoundButton);
        solidColor = obtainStyledAttributes.getColor(R.styleable.RoundButton_solidColor,0);
        // The default of 4 is in pixels, since getDimension returns pixels.
        radius = obtainStyledAttributes.getDimension(R.styleable.RoundButton_radius, 4);
        strokeColor = obtainStyledAttributes.getColor(R.styleable.RoundButton_strokeColor, 0);
        // Border width is fixed at 2dp and is not read from attributes.
        strokeWidth = dpToPx(2);
        pressedColor = obtainStyledAttributes.getColor(R.styleable.RoundButton_pressedColor, 0);
        disabledColor = obtainStyledAttributes.getColor(R.styleable.RoundButton_disabledColor, 0);
        obtainStyledAttributes.recycle();
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
    void updateSize() {
        // Resets the shape to full width and the base corner radius. The animation math relies on
        // the width and height stored here.
        left = 0;
        right = getWidth();
        cornerRadius = radius;
        width = getWidth();
        height = getHeight();
        text = getText().toString();
    }
    public void animateSwitch(boolean open, final PayResultListener listener) {
        // Closing (open false) proceeds only when not changing, and opening only when changing. So
        // false/false and true/true run, and the other two return.
        if (changing == !open) {
            return;
        }
        changing = true;
        invalidate();
        // Change runs between 0 and width-height. Closing goes 0 to width-height, leaving a
        // height-by-height shape; opening goes back. For 300x100 that is 0 to 200.
        int from = open ? getWidth() - getHeight() : 0;
        int to = open ? 0 : getWidth() - getHeight();
        setText("");
        // The property name "changes" makes the animator call setChanges each frame.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "changes", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void onAnimationStart(Animator animation) {
                // onSuccess is reported as the animation starts and onFailure as it ends, in both
                // directions.
                if (listener != null){
                    listener.onSuccess();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only opening restores the text and clears changing. After closing, the view
                // stays in the pressed colour until animateSwitch(true) is called.
                if (open) {
                    setText(text);
                    changing = false;
                    invalidate();
                }
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
        animator.start();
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
            RectF r = new RectF(left, 0.0f,
                    right,
                    this.getHeight());
            RectF r2 = new RectF(left + strokeWidth, 0.0f + strokeWidth,
                    right - strokeWidth,
                    this.getHeight() - strokeWidth);
            // The outer rect is filled with strokeColor (Paint's default FILL style), then the
            // inner rect, inset by strokeWidth, with solidColor. This leaves a border strokeWidth
            // wide, and the inner corners are reduced by the same amount.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
            paint.setColor(solidColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(r2, cornerRadius - strokeWidth, cornerRadius - strokeWidth, paint);
        } else {
            // Reached only for a non-clickable view with a disabled colour set: one flat shape.
            r1 = new RectF(left, 0.0f, right, this.getHeight());
            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(disabledColor);
            canvas.drawRoundRect(r1, cornerRadius, cornerRadius, paint1);
        }
        // The background is drawn first so the text appears over it.
        super.onDraw(canvas);
    }
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateSize();
    }

    public void setChanges(float change) {
        // The repaint region comes from the previous edges, widened by 10 px on each side.
        leftBound = (int) (left - 10);
        rightBound = (int) (right + 10);
        left = change / 2;
        right = getWidth() - change / 2;
        // The corner radius grows linearly to radius+(height-radius)/2 at change width-height. For
        // 300x100 with radius 10, change 200 gives 10+(90/200)*100 = 55, with the shape spanning
        // 100 to 200.
        cornerRadius = radius + ((height - radius) / (width - height)) * change / 2;
        invalidate(leftBound, 0, rightBound, getHeight());
    }
    public void setChangesWidth(float change) {
        // Same edge movement as setChanges, but the corner radius stays as it is and the margin is
        // 5 px.
        leftBound = (int) (left - 5);
        rightBound = (int) (right + 5);
        left = change / 2;
        right = getWidth() - change / 2;
        invalidate(leftBound, 0, rightBound, getHeight());
    }

    public void setColor(int color){
        // Applies to both fill and border from the next redraw, since nothing is invalidated here.
        solidColor = color;
        strokeColor = color;
    }
}
