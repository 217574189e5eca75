package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ScrollPositionListener;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.SelectableAdapter;

/**
 * Favourites list wrapper: a row given to onItemClick folds away, then the listener gets its
 * position so the data can drop it.
 */
public class CheckableListAdapter extends SelectableAdapter {

    public CheckableListAdapter(BaseAdapter adapter, final ScrollListener listener) {
        super(adapter, new ScrollPositionListener() {
            @Override
            public void onPositionsChanged(AbsListView view, int[] positions) {
                listener.onScrolled(view, positions);
            }
        });
    }

    public void onItemClick(int position) {
        onItemRemoved(position);
    }
}
