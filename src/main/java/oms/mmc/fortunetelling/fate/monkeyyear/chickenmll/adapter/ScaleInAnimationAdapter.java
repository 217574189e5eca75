/*
 * Wraps another adapter and gives each of its views a scale-in effect in which scaleX and scaleY
 * run together from fromScale past 1.2 and settle at 1. The short constructor fixes the start
 * delay at 100 and the duration at 500, which getInitialDelay and getAnimationDuration hand back
 * to the base adapter.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.AnimatorAdapter;

public class ScaleInAnimationAdapter extends AnimatorAdapter {
    private float fromScale;
    private long startDelay;
    private long duration;

    public ScaleInAnimationAdapter(BaseAdapter baseAdapter, float fromScale) {
        this(baseAdapter, fromScale, 100, 500);
    }

    public ScaleInAnimationAdapter(BaseAdapter baseAdapter, float fromScale, long startDelay, long duration) {
        super(baseAdapter);
        this.fromScale = fromScale;
        this.startDelay = startDelay;
        this.duration = duration;
    }

    @Override
    protected long getInitialDelay() {
        return this.startDelay;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // The keyframes overshoot to 1.2 before 1, so the view grows slightly past full size and
        // then settles; with fromScale 0 it starts from nothing.
        Animator[] as = new ObjectAnimator[2];
        as[0] = ObjectAnimator.ofFloat(view, "scaleX", new float[] { fromScale, 1.2f, 1f });
        as[1] = ObjectAnimator.ofFloat(view, "scaleY", new float[] { fromScale, 1.2f, 1f });
        return as;
    }

    @Override
    protected long getAnimationDuration() {
        return this.duration;
    }

}
