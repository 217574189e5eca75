/*
 * Animates the opening and closing of groups through state shared with the adapter.
 * expandGroupWithAnimation marks the group in unfoldingGroup and expands it, so each child row the
 * adapter binds next scales in from zero. collapseGroupWithAnimation marks foldingGroup and folds
 * the group's visible child rows with animateRows, collapsing the group only when that animation
 * ends. Both fall back to a plain expand or collapse when the adapter is not an ExpandableAdapter.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list whose groups can open and close with an animation: the rows of an opening group
 * unfold from their top, the rows of a closing group fold up before the group collapses.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final long ANIMATION_MILLIS = 300;

    private ExpandableAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves the field null, which turns both animated methods into plain
        // expand and collapse calls.
        this.adapter = adapter instanceof ExpandableAdapter ? (ExpandableAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        // An already open group is not marked, so expanding it again does not replay the unfold on
        // its rows.
        if (adapter != null && !isGroupExpanded(groupPosition)) {
            adapter.unfoldingGroup = groupPosition;
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(final int groupPosition) {
        final List<View> rows = new ArrayList<View>();
        int first = getFirstVisiblePosition();
        // Only the rows on screen are gathered. Each child index becomes a flat list position, and
        // its packed position is checked for being a child row of this group.
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                rows.add(getChildAt(i));
            }
        }
        // With no visible row to fold there is nothing to animate, so the group collapses at once.
        if (adapter == null || rows.isEmpty()) {
            return collapseGroup(groupPosition);
        }
        // Marking the group keeps getChildView from resetting scale and alpha on its rows while
        // they fold.
        adapter.foldingGroup = groupPosition;
        ValueAnimator fold = animateRows(rows, 1f, 0f);
        fold.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                adapter.foldingGroup = -1;
                collapseGroup(groupPosition);
                // The list reuses row views, so scale and alpha go back to 1 after the collapse;
                // otherwise the rows would show folded at other positions.
                for (View row : rows) {
                    row.setScaleY(1f);
                    row.setAlpha(1f);
                }
            }
        });
        fold.start();
        // True is returned before the group has collapsed; the collapse happens when the fold
        // ends.
        return true;
    }

    static ValueAnimator animateRows(final List<View> rows, float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                for (View row : rows) {
                    // A pivot at the top edge makes rows shrink toward, and grow from, their top.
                    row.setPivotY(0);
                    row.setScaleY(value);
                    row.setAlpha(value);
                }
            }
        });
        return animator;
    }

    /**
     * Adapter of an animated list; subclasses give the child rows through getRealChildView and
     * the number of rows of a group through getRealChildType.
     */
    public static abstract class ExpandableAdapter extends BaseExpandableListAdapter {
        int unfoldingGroup = -1;
        int foldingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildType(int groupPosition);

        @Override
        public int getChildrenCount(int groupPosition) {
            return getRealChildType(groupPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Each row bound for the marked group starts flat and transparent and animates in on
            // its own. The mark is cleared at the last child, so rows of that group bound later
            // show at full size at once.
            if (groupPosition == unfoldingGroup) {
                List<View> rows = new ArrayList<View>();
                rows.add(row);
                row.setScaleY(0f);
                row.setAlpha(0f);
                animateRows(rows, 0f, 1f).start();
                if (isLastChild) {
                    unfoldingGroup = -1;
                }
            } else if (groupPosition != foldingGroup) {
                row.setScaleY(1f);
                row.setAlpha(1f);
            }
            return row;
        }
    }
}
