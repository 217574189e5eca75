/*
 * Animates each item view by scaling both axes from a start value up to 1.2 and back down to 1.0,
 * with a configurable delay and duration.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ScaleAnimatorAdapter extends AnimatorAdapter {
    private float startScale;
    private long initialDelay;
    private long animationDuration;

    public ScaleAnimatorAdapter(BaseAdapter adapter, float startScale) {
        // Uses a delay of 100 and a duration of 500, which reach the base class through
        // getInitialDelay and getAnimationDuration.
        this(adapter, startScale, 100, 500);
    }

    public ScaleAnimatorAdapter(BaseAdapter adapter, float startScale, long initialDelay, long animationDuration) {
        super(adapter);
        this.startScale = startScale;
        this.initialDelay = initialDelay;
        this.animationDuration = animationDuration;
    }

    @Override
    protected long getInitialDelay() {
        return initialDelay;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // The X and Y animators share the same keyframes; for example, a startScale of 0.5 gives
        // 0.5, 1.2, 1.0 on both axes.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{startScale, 1.2f, 1.0f}),
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{startScale, 1.2f, 1.0f})
        };
    }

    @Override
    protected long getAnimationDuration() {
        return animationDuration;
    }
}
