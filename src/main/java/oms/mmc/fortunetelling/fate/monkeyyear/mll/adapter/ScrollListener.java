/*
 * Callback receiving the scrolled AbsListView together with an int array.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.widget.AbsListView;

public interface ScrollListener {
    public void onScrolled(AbsListView listView, int[] all);
}
