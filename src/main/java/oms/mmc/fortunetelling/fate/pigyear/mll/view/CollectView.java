/*
 * Wraps a checkbox, two split halves and a separate flying view, and plays one of two animations
 * when the user clicks the checkbox. Each click first reports the already-toggled state to the
 * registered change listener. If the box is now checked, the click records this view's screen
 * location as the start point and flies the target view from there toward the stored target
 * position. If it is now unchecked, the click shows the left and right halves, rotates them apart
 * and then fades them out. Both animations share the animating flag, so a call made while one is
 * running returns at once.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.BrokenListener;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * Describe：自定义View , 处理Collect按钮点击时时间
 */
public class CollectView extends RelativeLayout {
    /**
     * Screen location of this view, read again on every checked click; it is the flight's first
     * translation.
     */
    private float startX, startY;
    /**
     * End point of the flight; targetX stays 0 until setTargetPosition stores a position.
     */
    private float targetX, targetY;
    /**
     * targetView is the view that flies and is set through setmView; leftView and rightView are
     * the halves that openSplit rotates and fades.
     */
    View targetView, leftView, rightView, liveLayout;
    CheckBox checkBox;

    public CollectView(Context context) {
        super(context);
        initView(context);
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors call this, so the child references are bound right after
     * construction.
     */
    private void initView(Context c) {
        inflate(c, R.layout.pig_collect_layout, this);
        checkBox = findViewById(R.id.collect_cb);
        liveLayout = findViewById(R.id.collect_ly);
        leftView = findViewById(R.id.collect_left);
        rightView = findViewById(R.id.collect_right);
        // A click listener is used rather than a checked-change listener, so setChecked from code
        // starts no animation; by the time onClick runs, the CheckBox has already toggled itself.
        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(checkBox, checkBox.isChecked());
                }
                if (checkBox.isChecked()) {
                    // Index 0 of the returned location is x and index 1 is y.
                    startX = ViewUtils.getViewLocation((Activity) getContext(), CollectView.this)[0];
                    startY = ViewUtils.getViewLocation((Activity) getContext(), CollectView.this)[1];
                    if (targetView != null) {
                        // Without a view set through setmView, a checked click only reports the
                        // state and records the start point.
                        flyToTarget(targetView);
                    }
                } else {
                    // The halves are shown before the split because the end of the fade leaves
                    // them INVISIBLE.
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.VISIBLE);
                    openSplit();
                }
            }
        });


    }

    /**
     * Guard shared by openSplit and flyToTarget; it is set when either starts and cleared only in
     * their end or cancel callbacks.
     */
    private boolean animating = false;

    /**
     * Runs in two 400 ms stages: the halves rotate outward, then their end callback starts a fade
     * to transparent, and the fade's end resets them and hides them.
     */
    public void openSplit() {
        if (animating) {
            return;
        }
        animating = true;
        // The left half pivots on its bottom-left corner and the right half on its bottom-right,
        // so -36 and +36 degrees tip their tops away from each other; the pivots use measured
        // sizes, so the halves must already be laid out.
        ViewHelper.setPivotX(leftView, 0);
        ViewHelper.setPivotY(leftView, leftView.getMeasuredHeight());
        ViewHelper.setPivotY(rightView, rightView.getMeasuredHeight());
        ViewHelper.setPivotX(rightView, rightView.getMeasuredWidth());
        // With a single value, each animator runs from the view's current rotation to the given
        // angle.
        ObjectAnimator leftStartAnimator = ObjectAnimator.ofFloat(leftView, "rotation",
                new float[]{-36F});
        ObjectAnimator rightStartAnimator = ObjectAnimator.ofFloat(rightView, "rotation",
                new float[]{36F});
        AnimatorSet startAnimator = new AnimatorSet();
        startAnimator.playTogether(leftStartAnimator, rightStartAnimator);
        startAnimator.setDuration(400);
        startAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clicks are blocked only during the rotation stage; the brokenListener hears the
                // start here and the end below.
                checkBox.setClickable(false);
                if (brokenListener != null) {
                    brokenListener.onBrokenStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The checkbox becomes clickable again before the fade, but animating stays true
                // until the fade ends, so a click during the fade toggles the box without starting
                // another animation.
                checkBox.setClickable(true);
                if (brokenListener != null) {
                    brokenListener.onBrokenEnd();
                }
                ObjectAnimator leftEndAnimator = ObjectAnimator.ofFloat(leftView, "alpha",
                        new float[]{1F, 0F});
                ObjectAnimator rightEndAnimator = ObjectAnimator.ofFloat(rightView, "alpha",
                        new float[]{1F, 0F});

                AnimatorSet endAnimator = new AnimatorSet();
                endAnimator.playTogether(leftEndAnimator, rightEndAnimator);
                endAnimator.setDuration(400);
                endAnimator.start();
                endAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Rotation and alpha go back to 0 and 1 so the next split starts from the
                        // upright, opaque pose; the halves are then hidden until the next
                        // unchecked click.
                        animating = false;
                        ViewHelper.setRotation(leftView, 0);
                        ViewHelper.setRotation(rightView, 0);
                        ViewHelper.setAlpha(leftView, 1);
                        ViewHelper.setAlpha(rightView, 1);
                        leftView.setVisibility(View.INVISIBLE);
                        rightView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        startAnimator.start();
    }

    /**
     * Only the first call with a nonzero x takes effect, because targetX == 0 means unset. For
     * example, (300, 50) and then (400, 60) keeps 300, 50.
     */
    public void setTargetPosition(float x, float y) {
        if (this.targetX == 0) {
            this.targetX = x;
            this.targetY = y;
        }
    }

    /**
     * The view passed in is the one animated, but the end point is computed from targetView's
     * context and height, so targetView must be set.
     */
    public void flyToTarget(View view) {
        if (animating) {
            return;
        }
        animating = true;
        // The horizontal end point is moved 5 or 10 dp to the left of targetX, depending on
        // compact mode.
        final float trgX = targetX - DensityUtil.dipToPx(targetView.getContext(), StringUtils.isCompactMode() ? 5 : 10);
        // The vertical end is 0 in compact mode, and otherwise the bottom edge of the target.
        final float finalEndY = StringUtils.isCompactMode() ?
                0 : targetY + targetView.getMeasuredHeight();

        final View finalView = view;
        view.setVisibility(VISIBLE);
        // The view is placed at the start and returned to full scale before the first frame,
        // because the previous flight ended at scale 0.
        ViewHelper.setTranslationX(finalView, startX);
        ViewHelper.setTranslationY(finalView, startY);
        ViewHelper.setScaleX(finalView, 1);
        ViewHelper.setScaleY(finalView, 1);
        final ValueAnimator animator = new ValueAnimator();
        animator.setDuration(800);
        PointAlpha x1 = new PointAlpha();
        x1.position = new PointF(startX, startY);
        x1.alpha = 1f;
        // Only one object value is given; the evaluator ignores its start and end arguments and
        // computes each frame from the captured fields and the fraction.
        animator.setObjectValues(x1);

        animator.setInterpolator(new LinearInterpolator());
        animator.setEvaluator(new TypeEvaluator<PointAlpha>() {
            @Override
            public PointAlpha evaluate(float fraction, PointAlpha startValue,
                                       PointAlpha endValue) {

                final PointF point = new PointF();
                final PointAlpha pointAlpha = new PointAlpha();

                // This gives a constant vertical speed in px per ms, so y moves steadily down from
                // startY by |startY - finalEndY| over the duration. With startY 1000, finalEndY
                // 200 and 800 ms, the speed is 1 and y is 600 at 400 ms.
                float speed = Math.abs(startY - finalEndY) / animator.getDuration();

                final float time = (float) animator.getDuration() * fraction;

                //抛物线 X = x0 - 1/2at^2
                final float a = (startX - trgX) * 2 / (animator.getDuration() * animator.getDuration());
                // The value a is chosen so that x reaches trgX exactly at the end: startX -
                // 0.5*a*D² = trgX. With startX 500, trgX 100 and D 800, a is 0.00125, and x is 400
                // at 400 ms and 100 at 800 ms.
                point.x =
                        startX - (0.5f * a * time * time);
                point.y =
                        startY - speed * time;
                pointAlpha.position = point;
                Logger.log("Time", "Time:" + time + " a:" + a + " point.x:" + point.x + " point.y" + point.y + " trgX" + targetX + " trgY" + targetY);

                // The cube keeps the view large at first and then shrinks it fast: 0.875 at half
                // time and 0 at the end.
                pointAlpha.alpha = (1f - fraction * fraction * fraction); //fraction 0 - 1
                return pointAlpha;
            }

        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointAlpha pointAlpha = (PointAlpha) animation.getAnimatedValue();
                ViewHelper.setTranslationX(finalView, pointAlpha.position.x);
                ViewHelper.setTranslationY(finalView, pointAlpha.position.y);
                // The alpha field drives the scale, not the view's transparency.
                ViewHelper.setScaleX(finalView, pointAlpha.alpha);
                ViewHelper.setScaleY(finalView, pointAlpha.alpha);
            }

        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clicks are blocked for the whole flight and restored on both end and cancel.
                checkBox.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                checkBox.setClickable(true);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                checkBox.setClickable(true);
                animating = false;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }

    /**
     * Notified at the start and end of the rotation stage of openSplit.
     */
    private BrokenListener brokenListener;

    public void setBrokenListenter(BrokenListener listenter) {
        this.brokenListener = listenter;
    }

    /**
     * Changes the box without running the click handler, so neither the animations nor the
     * checkedListener fire.
     */
    public void setChecked(boolean check) {
        checkBox.setChecked(check);
    }

    /**
     * Called from the click handler only, with the state after the toggle.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        checkedListener = l;
    }

    /**
     * Per-frame value of the flight: position holds the translation, and alpha is used as the
     * scale.
     */
    private static class PointAlpha {
        PointF position;
        float alpha;
    }

    public void setmView(View view) {
        targetView = view;
    }
}
