/*
 * Base for adapters that animate each list item with exactly one animator: subclasses implement
 * createAnimator, and createAnimators wraps its result in a single-element array.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

public abstract class BaseScaleAdapter extends AnimationAdapter {

    public BaseScaleAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    public Animator[] createAnimators(ViewGroup parent, View view) {
        return new Animator[]{createAnimator(parent, view)};
    }

    protected abstract Animator createAnimator(ViewGroup parent, View view);

}
