/*
 * Draws a text view on a rounded rectangle. Normally that is a strokeColor shape with an inset
 * solidColor fill; when not clickable it is a single disabledColor shape, and while animating a
 * pressedColor shape. animateToggle runs an ObjectAnimator on the property "changes", whose values
 * reach setChanges, which pulls both sides toward the centre and grows the corner radius,
 * shrinking the button to a height-wide shape and back. onSizeChanged must run before any
 * animation, because initBounds records the width, height, base radius and the text restored when
 * the button expands.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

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

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.PayResultCallback;

public class RoundButton extends AppCompatTextView {
    private int leftBound;
    private int rightBound;
    private float left = 0;
    /**
     * getWidth() is 0 while fields initialise; initBounds sets the real right edge.
     */
    private float right = getWidth();
    private float cornerRadius, radius;
    private float strokeWidthF;
    private int solidColor, strokeColor, pressedColor, disabledColor;
    private boolean animating;
    private float width;
    private float height;
    /**
     * Captured in initBounds, so the label restored after expanding is the one present at the last
     * size change.
     */
    private String text;

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundButton, 0, 0);
        solidColor = typedArray.getColor(R.styleable.RoundButton_solidColor, 0);
        radius = typedArray.getDimension(R.styleable.RoundButton_radius, 4.0F);
        strokeColor = typedArray.getColor(R.styleable.RoundButton_strokeColor, 0);
        // The ring width is a fixed 2dp; no attribute changes it.
        strokeWidthF = dpToPx(2);
        pressedColor = typedArray.getColor(R.styleable.RoundButton_pressedColor, 0);
        disabledColor = typedArray.getColor(R.styleable.RoundButton_disabledColor, 0);
        typedArray.recycle();
    }

    /**
     * Rounds to the nearest pixel: 2dp at density 2.625 is 5.25 + 0.5 = 5.75, cast to 5.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5F);
    }

    void initBounds() {
        left = 0;
        right = getWidth();
        cornerRadius = radius;
        width = getWidth();
        height = getHeight();
        text = getText().toString();
    }

    /**
     * visible false shrinks (value 0 to width - height) and visible true expands (width - height
     * to 0). The guard lets a shrink start only when not animating and an expand only while
     * animating, so an expand must follow a shrink. After a shrink, animating stays true and the
     * pressedColor shape remains; only the end of an expand restores the text and clears the flag.
     */
    public void animateToggle(final boolean visible, final PayResultCallback callback) {
        if (animating == !visible) {
            return;
        }
        animating = true;
        invalidate();
        int startSize = visible ? getWidth() - getHeight() : 0;
        int endSize = visible ? 0 : getWidth() - getHeight();
        // Clears the label so no text is drawn over the narrowing shape.
        setText("");
        // nineoldandroids finds setChanges(float) from the name "changes", so renaming that method
        // stops the animation from moving anything.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "changes", new float[]{startSize, endSize});
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // onSuccess fires when the animation starts and onFailure when it ends, in both
                // directions.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visible) {
                    setText(text);
                    animating = false;
                    invalidate();
                }
                if (callback != null) {
                    callback.onFailure();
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
        // Every branch sizes the shape from left and right, so a part-finished animation also
        // narrows the idle shapes.
        if (animating) {
            RectF rect = new RectF(left, 0, right, getHeight());

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(pressedColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            if (isClickable() || disabledColor == 0) {
                RectF rect = new RectF(left, 0, right, getHeight());
                RectF innerRect = new RectF(left + strokeWidthF, 0 + strokeWidthF,
                        right - strokeWidthF, getHeight() - strokeWidthF);
                //矩形（外）
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The paint keeps its default fill style, so the stroke width has no effect and
                // the outer shape is a solid fill; the inset solid fill drawn over it leaves a
                // strokeWidthF ring in strokeColor.
                paint.setColor(strokeColor);
                paint.setStrokeWidth(strokeWidthF);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

                //矩形（内，与外边界等间距）
                paint.setColor(solidColor);
                paint.setStyle(Paint.Style.FILL);
                // The inner corner radius is reduced by the inset so the ring keeps an even width
                // around the corners.
                canvas.drawRoundRect(innerRect, cornerRadius - strokeWidthF, cornerRadius - strokeWidthF, paint);

            } else {
                RectF rect = new RectF(left, 0, right, getHeight());

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(disabledColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }

        // super.onDraw runs last so the text is drawn on top of the shape.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        initBounds();
    }

    public void setChanges(float value) {
        // The redraw region is the previous edges widened by 10px on each side.
        leftBound = (int) (left - 10);
        rightBound = (int) (right + 10);
        left = value / 2;
        right = getWidth() - value / 2;

        float offstep = (height - radius);
        float totalstep = width - height;
        float currentstep = value;
        // With width 200, height 50, radius 10 and value 150 (width - height), left is 75, right
        // is 125 and cornerRadius is 10 + 40 / 150 * 150 / 2 = 30. When width equals height,
        // totalstep is 0 and the float division gives an infinite or NaN radius.
        cornerRadius = radius + offstep / totalstep * currentstep / 2;
        invalidate(leftBound, 0, rightBound, getHeight());
    }

    /**
     * Moves the sides as setChanges does but leaves the corner radius unchanged and widens the
     * redraw region by only 5px.
     */
    public void setChangesWidth(float value) {
        leftBound = (int) (left - 5);
        rightBound = (int) (right + 5);
        left = value / 2;
        right = getWidth() - value / 2;
        invalidate(leftBound, 0, rightBound, getHeight());
    }

    /**
     * Sets both the fill and ring colour without calling invalidate, so the change shows on the
     * next redraw.
     */
    public void setColor(int color) {
        this.solidColor = color;
        this.strokeColor = color;
    }
}
