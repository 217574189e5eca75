/*
 * Animates each item of the wrapped adapter with a scale bounce: X and Y scale together go from
 * startScale up to 1.2 and settle at 1.0. The start delay and duration come from the constructor
 * and are returned through getStartDelay and getDuration.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * bounce animation
 */
public class ScaleBounceAdapter extends AnimationAdapter {

    private float startScale;
    private long delay;
    private long duration;

    public ScaleBounceAdapter(BaseAdapter baseAdapter, float startScale) {
        // Defaults the delay to 100 and the duration to 500.
        this(baseAdapter, startScale, 100L, 500L);
    }

    public ScaleBounceAdapter(BaseAdapter baseAdapter, float startScale, long delay, long duration) {
        super(baseAdapter);
        this.startScale = startScale;
        this.delay = delay;
        this.duration = duration;
    }

    @Override
    protected long getStartDelay() {
        return delay;
    }

    @Override
    public Animator[] createAnimators(ViewGroup parent, View view) {
        // Both axes share the same keyframes so the item keeps its proportions; with startScale
        // 0.5 it goes 0.5 to 1.2 to 1.0, overshooting by 20% before settling.
        ObjectAnimator scaleXAnimator = ObjectAnimator
                .ofFloat(view, "scaleX", startScale, 1.2f,
                        1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator
                .ofFloat(view, "scaleY", startScale, 1.2f,
                        1.0f);
        return new ObjectAnimator[]{scaleXAnimator, scaleYAnimator};
    }

    @Override
    protected long getDuration() {
        return duration;
    }

}
