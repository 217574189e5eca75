/*
 * Makes each grid cell slide up from half the grid's height to its resting place. Instead of the
 * parent's initial delay, it uses a delay fixed at construction.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Grid cells that rise from below into place, after the given delay.
 */
public class GridAnimationAdapter extends BaseAnimatorAdapter {
    private final long initialDelay;

    public GridAnimationAdapter(BaseAdapter adapter, long initialDelay) {
        super(adapter);
        this.initialDelay = initialDelay;
    }

    /**
     * Only passes the grid to attachTo.
     */
    public void setGridView(GridView gridView) {
        attachTo(gridView);
    }

    @Override
    protected long getInitialDelay() {
        return initialDelay;
    }

    @Override
    protected Animator createAnimator(ViewGroup parent, View view) {
        // Example: in a grid 800 px tall, a cell starts 400 px below its slot and moves to 0.
        return ObjectAnimator.ofFloat(view, "translationY", parent.getHeight() / 2f, 0f);
    }
}
