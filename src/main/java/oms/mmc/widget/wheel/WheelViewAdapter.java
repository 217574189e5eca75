package oms.mmc.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a wheel.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of item index, filling convertView when it is not null. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** A blank row for the places before the first and after the last item. */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
