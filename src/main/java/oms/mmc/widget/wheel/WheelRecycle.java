package oms.mmc.widget.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import oms.mmc.widget.WheelView;

/**
 * Keeps the item views a wheel has scrolled out of sight, for reuse as new rows.
 */
public class WheelRecycle {

    private final WheelView wheel;
    private final List<View> items = new LinkedList<View>();
    private final List<View> emptyItems = new LinkedList<View>();

    public WheelRecycle(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Removes from layout, whose first child shows item firstItem, the views outside range and
     * keeps them. Returns the item index the first remaining child shows.
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount(); index++) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) {
                    firstItem++;
                }
            } else {
                i++;
            }
        }
        return firstItem;
    }

    public View getItem() {
        return items.isEmpty() ? null : items.remove(0);
    }

    public View getEmptyItem() {
        return emptyItems.isEmpty() ? null : emptyItems.remove(0);
    }

    public void clearAll() {
        items.clear();
        emptyItems.clear();
    }

    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            emptyItems.add(view);
        } else {
            items.add(view);
        }
    }
}
