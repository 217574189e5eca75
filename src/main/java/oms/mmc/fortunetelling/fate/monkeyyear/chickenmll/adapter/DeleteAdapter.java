package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.SelectableAdapter;

/**
 * The removable-row wrapper of the 2020 edition under this edition's names: onDelete folds the row
 * away, then the listener gets its position.
 */
public class DeleteAdapter extends SelectableAdapter<Object> {

    public DeleteAdapter(BaseAdapter adapter, final ScrollPositionListener listener) {
        super(adapter, new oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ScrollPositionListener() {
            @Override
            public void onPositionsChanged(AbsListView view, int[] positions) {
                listener.onScrollPosition(view, positions);
            }
        });
    }

    public void onDelete(int position) {
        onItemRemoved(position);
    }
}
