/*
 * Paints a rounded shape behind the text and can shrink it toward its centre and grow it back.
 * onDraw picks one of three looks: a pressedColor fill while animating; a strokeColor border
 * around a solidColor fill when clickable or when no disabledColor is set; otherwise a
 * disabledColor fill. animateChange runs a 300 ms animation of the "changes" property, which feeds
 * each value to setChanges to pull left and right inward and enlarge the corner radius.
 * onSizeChanged resets this geometry and captures the text, which is hidden during animation.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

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

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.callback.ClickCallback;

public class RoundButton extends AppCompatTextView {

    private int solidColor;
    private float radius;
    private int strokeColor;
    private float strokeWidth;

    private boolean animating;
    private String text;

    private float width;
    private float height;

    private float left = 0;
    /**
     * getWidth is still 0 while fields are initialised, so the real bounds are set by initSize
     * once the view has a size.
     */
    private float right = getWidth();
    private float currentRadius;
    private int pressedColor;
    private int disabledColor;

    public RoundButton(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.RoundButton);

        solidColor = attributes
                .getColor(R.styleable.RoundButton_solidColor, 0);
        radius = attributes.getDimension(R.styleable.RoundButton_radius, 4);
        strokeColor = attributes.getColor(R.styleable.RoundButton_strokeColor, 0);
        // The border width is fixed at 2 dp converted to pixels and is not read from the
        // attributes.
        strokeWidth = toPx(2);

        pressedColor = attributes
                .getColor(R.styleable.RoundButton_pressedColor, 0);
        disabledColor = attributes
                .getColor(R.styleable.RoundButton_disabledColor, 0);
        attributes.recycle();
    }


    private int toPx(int dp) {
        // Rounds to the nearest pixel: 2 dp at density 1.75 gives (int)(3.5 + 0.5) = 4.
        return (int) (dp * getResources().getDisplayMetrics().density + .5f);
    }

    void initSize() {
        left = 0;
        right = getWidth();
        currentRadius = radius;

        width = getWidth();
        height = getHeight();

        text = getText().toString();
    }

    public void animateChange(final boolean toRight, final ClickCallback callback) {
        // Skips a shrink (toRight false) while already animating and a grow (toRight true) while
        // not animating, so calls must alternate.
        if (animating == !toRight) {
            return;
        }

        animating = true;
        invalidate();

        // The animated value is the total inset. A 300×60 view shrinking goes from 0 to 240,
        // ending with left 120 and right 180, a 60-px-wide shape. Growing runs from 240 back to 0.
        int startDistance = toRight ? getWidth() - getHeight() : 0;
        int endDistance = toRight ? 0 : getWidth() - getHeight();

        // After a shrink, the text stays cleared and animating stays true, so the pressed look
        // remains until a grow restores the text.
        setText("");
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "changes", startDistance, endDistance);
        animator.setDuration(300L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (toRight) {
                    setText(text);
                    animating = false;
                    invalidate();
                }

                if (callback != null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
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

        // The background is painted first so the text drawn by the superclass lands on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        initSize();
    }

    private int invalidLeft;
    private int invalidRight;

    // Called by the "changes" property animation.
    @SuppressWarnings("unused")
    public void setChanges(float deltaWidth) {
        // The dirty region comes from the old left and right, widened by 10 px, taken before they
        // move.
        invalidLeft = (int) (left - 10);
        invalidRight = (int) (right + 10);

        float margin = deltaWidth / 2;

        left = margin;
        right = getWidth() - margin;

        // The radius rises linearly with the inset and needs width to differ from height. For
        // radius 8 on a 300×60 view, an inset of 240 gives 8 + 52 / 240 × 120 = 34.
        currentRadius = radius + (height - radius) / (width - height) * deltaWidth / 2;
        invalidate(invalidLeft, 0, invalidRight, getHeight());
    }

    /**
     * Applies the same inset as setChanges with a 5-px dirty margin, but leaves the corner radius
     * as it is.
     */
    @SuppressWarnings("unused")
    public void setChangesWidth(float deltaWidth) {
        invalidLeft = (int) (left - 5);
        invalidRight = (int) (right + 5);

        float margin = deltaWidth / 2;

        left = margin;
        right = getWidth() - margin;

        invalidate(invalidLeft, 0, invalidRight, getHeight());
    }

    /**
     * One color for both border and fill makes the border blend in. There is no invalidate here,
     * so the change shows on the next redraw.
     */
    public void setColor(int color) {
        solidColor = color;
        strokeColor = color;
    }

}
