package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.widget.AbsListView;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ScrollPositionListener;

/**
 * Receives the list together with the positions reported for it.
 */
public interface ListPositionListener extends ScrollPositionListener {
	public void onPositionsChanged(AbsListView list, int[] positions);
}
