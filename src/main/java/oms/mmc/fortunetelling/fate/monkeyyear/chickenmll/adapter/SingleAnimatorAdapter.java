/*
 * Lets subclasses animate each view with one animator by adapting it to the base adapter's
 * array-returning getAnimators.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.AnimatorAdapter;

/**
 * Subclasses supply one animator, which is wrapped in the one-element array that getAnimators
 * returns.
 */
public abstract class SingleAnimatorAdapter extends AnimatorAdapter {

    public SingleAnimatorAdapter(BaseAdapter adapter) {
        super(adapter);
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // A new one-element array is built on every call, so createAnimator runs once per
        // getAnimators call.
        return new Animator[] { createAnimator(parent, view) };
    }

    protected abstract Animator createAnimator(ViewGroup parent, View view);

}
