/*
 * Wraps another adapter and gives each newly reached position a one-time entrance animation:
 * getView asks the wrapped adapter for the view and, only when the position is beyond the highest
 * one animated so far, plays the subclass's animators together with a fade from alpha 0 to 1.
 * Start times are staggered from the first animation, shifted by the position's offset from the
 * list's first visible row once attachTo has supplied the list. A data-set observer forwards the
 * wrapped adapter's change and invalidate events, so the list refreshes when the underlying data
 * changes.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Wraps an adapter and animates each item view once, the first time its position is shown: the
 * subclass's animators plus a fade-in, staggered by position.
 */
public abstract class AnimatorAdapter extends BaseAdapter {
    /**
     * Extra start delay per row below the first visible one, added on top of the initial delay.
     */
    private static final long ITEM_DELAY_MILLIS = 100;

    private final BaseAdapter adapter;
    private AbsListView listView;
    /**
     * Highest position animated so far. Only rows beyond it animate, so scrolling back up or
     * rebinding a row does not replay its animation.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Time of the first animation, or -1 until one runs. Every later delay is measured from this
     * moment, not from each call.
     */
    private long firstAnimationMillis = -1;

    public AnimatorAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Forwards the wrapped adapter's change events to this adapter's own observers. Without
        // this, the list would never redraw after the inner data changed.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public abstract Animator[] getAnimators(ViewGroup parent, View view);

    /**
     * Defaults to getDelayMillis (150 ms). Subclasses can override either method.
     */
    protected long getInitialDelay() {
        return getDelayMillis();
    }

    protected long getDelayMillis() {
        return 150;
    }

    protected long getAnimationDuration() {
        return getDurationMillis();
    }

    protected long getDurationMillis() {
        return 300;
    }

    /**
     * Optional. Without a list, the stagger counts from position 0 rather than from the first
     * visible row.
     */
    public void attachTo(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = adapter.getView(position, convertView, parent);
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            animateView(parent, view, position);
        }
        return view;
    }

    private void animateView(ViewGroup parent, View view, int position) {
        long now = System.currentTimeMillis();
        if (firstAnimationMillis == -1) {
            firstAnimationMillis = now;
        }
        // Rows before the first visible one are clamped to slot 0.
        int shown = listView == null ? position : Math.max(0, position - listView.getFirstVisiblePosition());
        // Example: the first call at time t0 for position 0 gets 150 ms. Position 3 requested 20
        // ms later gets t0+150+300-(t0+20) = 430 ms. Rows reached long after the first animation
        // come out negative and are clamped to 0, so they start at once.
        long delay = Math.max(0, firstAnimationMillis + getInitialDelay() + shown * ITEM_DELAY_MILLIS - now);

        Animator[] animators = getAnimators(parent, view);
        Animator[] all = new Animator[animators.length + 1];
        System.arraycopy(animators, 0, all, 0, animators.length);
        // The fade is always appended after the subclass's animators, so getAnimators may return
        // an empty array.
        all[animators.length] = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        // Alpha is set to 0 before the start delay begins, so the view stays hidden while it waits
        // instead of flashing in at full opacity.
        ViewHelper.setAlpha(view, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(all);
        set.setStartDelay(delay);
        set.setDuration(getAnimationDuration());
        set.start();
    }
}
