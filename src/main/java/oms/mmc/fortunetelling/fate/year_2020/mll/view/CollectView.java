/*
 * A check box inside a RelativeLayout drives two animations. When a click leaves it checked, a
 * separate target view moves from this view's on-screen location toward stored target coordinates
 * while shrinking. When a click leaves it unchecked, two side views rotate apart, then fade out
 * and hide. The click handler reports the new state to an optional listener before it picks an
 * animation. Both animations share the animating flag, so a request made while either is running
 * is dropped. setmView and setTarget must be called before the checked path can move anything.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.BrokenListener;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

public class CollectView extends RelativeLayout {

    public CollectView(Context context) {
        super(context);
        this.initViews(context);
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public CollectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    View lyLayout;
    /**
     * The two halves that playOpenAnimation swings apart. After each open animation finishes they
     * are left INVISIBLE until the next unchecking click shows them again.
     */
    View leftView;
    View rightView;
    CheckBox checkBox;

    //目标云彩坐标
    private float targetX;
    private float targetY;

    /**
     * This view's location as returned by ViewUtils.getViewLocation at the moment of a checking
     * click. It becomes the flying view's starting translation, so both stay 0 until the first
     * such click.
     */
    private float startX;
    private float startY;


    private boolean animating; //是否正在执行动画
    /**
     * This listener is called only from the click handler and is never registered on the check
     * box, so setChecked does not reach it.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    //观察界面转动是否调用
    private BrokenListener brokenListener;

    /**
     * Inflates the layout into this view and wires the check box click. Every constructor calls
     * it, so the child fields are set before any public method runs.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.year_2020_collect_layout, this);
        checkBox = this.findViewById(R.id.collect_cb);
        //整个界面
        lyLayout = this.findViewById(R.id.collect_ly);
        leftView = this.findViewById(R.id.collect_left);
        rightView = this.findViewById(R.id.collect_right);

        // An OnClickListener is used, so only user clicks start animations. The box has already
        // toggled by the time onClick runs, so isChecked gives the new state.
        checkBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkedListener != null) {
                            checkedListener.onCheckedChanged(checkBox, checkBox.isChecked());

                        }

                        if (checkBox.isChecked()) {
                            // The context is cast to Activity, so this view must be created with
                            // an Activity context. The location is fetched twice, once for each
                            // coordinate.
                            startX = ViewUtils.getViewLocation((Activity)getContext(), CollectView.this)[0];
                            startY = ViewUtils.getViewLocation((Activity)getContext(), CollectView.this)[1];
                            // With no target view set, a checking click only notifies the
                            // listener.
                            if (targetView != null) {
                                flyToView(targetView);
                            }
                        } else {
                            // The halves are shown again here because the previous open animation
                            // left them invisible.
                            leftView.setVisibility(View.VISIBLE);
                            rightView.setVisibility(View.VISIBLE);
                            playOpenAnimation();
                        }
                    }
                });
    }

    /**
     * 左右云彩裂开动画
     */
    public void playOpenAnimation() {
        //如果左右云彩在转动，或者飞云彩在转动，返回出去不执行动画。
        if (animating) {
            return;
        }
        // The flag is set before the animators start and is cleared only by the fade stage's end
        // or cancel callback, so it stays set through both the rotation and the fade.
        animating = true;
        //中点动画
        ViewHelper.setPivotX(leftView, 0);
        ViewHelper.setPivotY(leftView, leftView.getMeasuredHeight());
        ViewHelper.setPivotY(rightView, rightView.getMeasuredHeight());
        ViewHelper.setPivotX(rightView, rightView.getMeasuredWidth());
        // Given a single value, ObjectAnimator starts from the current rotation. The fade's end
        // resets that to 0, so each run goes from 0 to -36 and from 0 to 36 degrees.
        ObjectAnimator mll_wallper_mll_wallpaperleftAnim = ObjectAnimator.ofFloat(leftView, "rotation", -36f);
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(rightView, "rotation", 36f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(mll_wallper_mll_wallpaperleftAnim, rightAnim);
        animatorSet.setDuration(400);

        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                // Clicks are blocked only for the 400 ms rotation stage. brokenListener hears the
                // start and end of this rotation, not of the fade.
                checkBox.setClickable(false);
                if (brokenListener != null) {
                    brokenListener.onBrokenStart();
                }
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                checkBox.setClickable(true);

                if (brokenListener != null) {
                    brokenListener.onBrokenEnd();
                }

                //拉开动画
                ObjectAnimator leftOjbAnim = ObjectAnimator.ofFloat(leftView, "alpha", 1.0f, 0.0f);
                ObjectAnimator rightOjbAnim = ObjectAnimator.ofFloat(rightView, "alpha", 1.0f, 0.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(leftOjbAnim, rightOjbAnim);
                animatorSet.setDuration(400);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        animating = false;
                        //移动到原位，方便撕开
                        ViewHelper.setRotation(leftView, 0);
                        ViewHelper.setRotation(rightView, 0);
                        ViewHelper.setAlpha(leftView, 1.0f);
                        ViewHelper.setAlpha(rightView, 1.0f);
                        // Rotation and alpha are restored before the views are hidden, so the next
                        // unchecking click starts from the closed position.
                        leftView.setVisibility(View.INVISIBLE);
                        rightView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                    }
                });

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        animatorSet.start();
    }


    /**
     * The target is stored only while targetX is still 0, so the first call with a nonzero x fixes
     * it and later calls are ignored. Calls with x equal to 0 leave later calls free to set it.
     */
    public void setTarget(float x, float y) {
        if (targetX == 0) {
            targetX = x;
            targetY = y;
        }
    }

    /**
     * 飞动画
     *
     * @param view
     */
    public void flyToView(final View view) {
        // This returns while either animation runs, because both share the animating flag.
        if (animating) {
            return;
        }

        // endX and endY come from the stored target and from targetView, not from the view
        // argument, so targetView must be set even when another view is passed.
        animating = true;
        //目标用户坐标
        final float endX = targetX - DensityUtil.dipToPx(targetView.getContext(), StringUtils.isCompactMode() ? 5.0f : 10.0f);
        // In compact mode the flight ends at y 0 with a 5 dp x offset. Otherwise it ends below the
        // target, at targetY plus targetView's measured height, with a 10 dp offset. Example:
        // targetX 500 and an offset of 30 px give endX 470.
        final float endY = StringUtils.isCompactMode() ? 0 : targetY + targetView.getMeasuredHeight();

        view.setVisibility(View.VISIBLE);
        //自己起始位置
        ViewHelper.setTranslationX(view, startX);
        ViewHelper.setTranslationY(view, startY);
        ViewHelper.setScaleX(view, 1f);
        ViewHelper.setScaleY(view, 1f);

        // The animator runs for 800 ms with a linear interpolator, so the fraction passed to the
        // evaluator grows evenly with time.
        final ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(800);

        //初始位置
        CollectState startState = new CollectState();
        startState.position = new PointF(startX, startY);
        startState.alpha = 1.0f;
        valueAnimator.setObjectValues(new Object[]{startState});
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<CollectState>() {
            // The values passed in are ignored; the state comes from the captured start and end
            // points. The valueAnimator.getDuration() terms cancel: x = startX - (startX - endX) *
            // fraction², easing in and landing on endX, and y = startY - |startY - endY| *
            // fraction, which always moves up. Example: startX 600, endX 100, fraction 0.5 gives x
            // 475.
            public CollectState evaluate(float fraction, CollectState startValue, CollectState endValue) {
                PointF point = new PointF();

                //竖直方向速度
                float ayValue = Math.abs(startY - endY) / valueAnimator.getDuration();
                //时间
                float time = valueAnimator.getDuration() * fraction;
                float axValue = (startX - endX) * 2.0f / (valueAnimator.getDuration() * valueAnimator.getDuration());
                point.x = startX - (0.5f * axValue * time * time);
                point.y = startY - ayValue * time;

                CollectState state = new CollectState();
                state.position = point;

                Logger.log("Time", "Time:" + time + " a:" + axValue + " point.x:" + point.x + " point.y" + point.y + " trgX" + targetX + " trgY" + targetY);

                // This value falls as 1 - fraction³: 1 at the start, 0.875 at half time and 0 at
                // the end.
                state.alpha = 1.0f - fraction * fraction * fraction;

                return state;
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the view through its translation and scales it uniformly by
                // state.alpha. The view's real alpha is never changed.
                CollectState state = (CollectState) animation.getAnimatedValue();
                ViewHelper.setTranslationX(view, state.position.x);
                ViewHelper.setTranslationY(view, state.position.y);
                ViewHelper.setScaleX(view, state.alpha);
                ViewHelper.setScaleY(view, state.alpha);
            }
        });

        valueAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                // The check box stays unclickable for the whole flight. Both end and cancel
                // restore clicks and clear animating.
                checkBox.setClickable(false);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                checkBox.setClickable(true);
                animating = false;
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                checkBox.setClickable(true);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });

        valueAnimator.start();
    }

    /**
     * The per-frame value of the flight: position is the view's translation and alpha is used as
     * its scale factor.
     */
    private static class CollectState {
        PointF position;
        float alpha;
    }

    public void setBrokenListenter(BrokenListener brokenListenter) {
        this.brokenListener = brokenListenter;
    }

    /**
     * Changes the check state without running the click handler, so no listener is called and no
     * animation starts.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * The view that a checking click moves. Its context and measured height also set the flight's
     * end point.
     */
    View targetView;

    /**
     * Must be called before a checking click, or the flight does not run.
     */
    public void setmView(View targetView) {
        this.targetView = targetView;
    }


}
