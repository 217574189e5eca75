/*
 * Callback that receives a list view together with an array of positions.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.widget.AbsListView;

public interface ScrollPositionListener {
    void onPositionsChanged(AbsListView view, int[] positions);
}
