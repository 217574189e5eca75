package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

/**
 * Subclasses supply one animator, which is wrapped in the one-element array that createAnimators
 * returns.
 */
public abstract class SingleAnimatorAdapter extends BaseAnimationAdapter {

    public SingleAnimatorAdapter(BaseAdapter adapter) {
        super(adapter);
    }

    @Override
    public Animator[] createAnimators(ViewGroup parent, View view) {
        return new Animator[] { createAnimator(parent, view) };
    }

    protected abstract Animator createAnimator(ViewGroup parent, View view);

}
