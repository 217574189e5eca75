/*
 * Grid adapter for thirteen month cells. Each cell shows a month label and a date text taken from
 * two string arrays. Each position also has a selection flag: toggleSelection flips it, and
 * getSelectedItems reads the flags back in ascending order.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

public class MonthGridAdapter extends GridItemAdapter {
    /**
     * Twelve plus one gives positions 0 to 12, so both string arrays read in bindView need at
     * least this many entries.
     */
    private int monthCount = 12 + 1;

    private boolean[] selected = new boolean[monthCount];
    private List<Integer> selectedItems = new ArrayList<Integer>();

    @Override
    public int getCount() {
        return monthCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.year_2020_mll_zeri_gv_timeitem, null);
    }

    @Override
    public void bindView(ViewGroup parent, View convertView, int position) {
        Context mContext = parent.getContext();
        ((TextView) convertView.findViewById(R.id.mll_time_gv_yue)).setText(mContext.getResources()
                .getStringArray(R.array.year_2020_mll_zeri_yuefen)[position]);
        ((TextView) convertView.findViewById(R.id.mll_time_gv_time)).setText(mContext.getResources()
                .getStringArray(R.array.year_2020_mll_zeri_riqi_pig)[position]);
    }

    /**
     * 切换当前item的选中状态
     */
    public boolean toggleSelection(Integer positionInt) {
        int position = positionInt.intValue();

        // An index outside 0 to 12 throws ArrayIndexOutOfBoundsException here.
        selected[position] = !selected[position];

        if (selected[position]) {
            selectedItems.add(positionInt);
        } else {
            // Passing the Integer object selects List.remove(Object), so the matching value is
            // removed, not the element at that index.
            selectedItems.remove(positionInt);
        }

        return selected[position];
    }

    public Integer[] getSelectedItems() {
        List<Integer> items = new ArrayList<Integer>();

        // The result is rebuilt from the flag array rather than the list, so it is ordered by
        // position: toggling 5 and then 2 returns [2, 5].
        for (int i = 0; i < monthCount; i++) {
            if (selected[i]) {
                Integer item = Integer.valueOf(i);
                items.add(item);
            }
        }

        Integer[] idArray = new Integer[items.size()];

        return items.toArray(idArray);
    }
}
