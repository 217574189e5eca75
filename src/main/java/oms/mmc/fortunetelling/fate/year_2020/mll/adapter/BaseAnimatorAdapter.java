/*
 * Lets subclasses supply one animator per item view; getAnimators wraps whatever createAnimator
 * returns in a one-element array.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

/**
 * 基础动画类
 *
 */
public abstract class BaseAnimatorAdapter extends AnimatorAdapter {

    public BaseAnimatorAdapter(BaseAdapter adapter) {
        super(adapter);
    }


    /**
     * Called once on each getAnimators call, with the parent and the item view.
     */
    protected abstract Animator createAnimator(ViewGroup parent, View view);

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        return new Animator[]{createAnimator(parent, view)};
    }
}
