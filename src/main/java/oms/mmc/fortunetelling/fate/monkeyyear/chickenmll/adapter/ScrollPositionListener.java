/*
 * Callback that receives a scrolled list view and an array of positions.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.widget.AbsListView;

public interface ScrollPositionListener {
    public void onScrollPosition(AbsListView view, int[] pos);
}
