package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.widget.AbsListView;

/**
 * Receives the list together with the positions reported for it.
 */
public interface ListPositionListener {
	public void onPositionsChanged(AbsListView list, int[] positions);
}
