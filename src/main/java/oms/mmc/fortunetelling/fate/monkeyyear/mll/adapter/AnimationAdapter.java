package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.AnimatorAdapter;

/**
 * The item animator base under the names this edition's adapters use: subclasses give their
 * animators in createAnimators and may change the start delay and duration.
 */
public abstract class AnimationAdapter extends AnimatorAdapter {

    public AnimationAdapter(BaseAdapter adapter) {
        super(adapter);
    }

    public abstract Animator[] createAnimators(ViewGroup parent, View view);

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        return createAnimators(parent, view);
    }

    protected long getStartDelay() {
        return super.getInitialDelay();
    }

    @Override
    protected long getInitialDelay() {
        return getStartDelay();
    }

    protected long getDuration() {
        return super.getAnimationDuration();
    }

    @Override
    protected long getAnimationDuration() {
        return getDuration();
    }

    public void setListView(AbsListView listView) {
        attachTo(listView);
    }
}
