/*
 * Presents a fixed grid of twelve month cells, each showing the entry at its position from two
 * string resource arrays, and keeps a per-month selection flag that callers flip with
 * toggleSelection and read back with getSelectedMonths.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridItemAdapter;

public class MonthGridAdapter extends GridItemAdapter {
    private boolean[] selectedMonths = new boolean[12];
    private List<Integer> selectedList = new ArrayList<Integer>();

    public MonthGridAdapter() {
        super();
    }

    @Override
    public View newView(LayoutInflater inflater, int i) {
        return inflater.inflate(R.layout.mll_zeri_gv_timeitem_chicken, null);
    }

    @Override
    public void bindView(ViewGroup viewGroup, View itemView, int i) {
        Context context = viewGroup.getContext();

        TextView monthTextView = itemView.findViewById(R.id.mll_time_gv_yue);
        monthTextView.setText(context.getResources().getStringArray(R.array.mll_zeri_yuefen)[i]);
        TextView dayTextView = itemView.findViewById(R.id.mll_time_gv_time);
        dayTextView.setText(context.getResources().getStringArray(R.array.mll_zeri_riqi_chicken)[i]);
    }

    /**
     * Taking an Integer rather than an int makes selectedList.remove pick the remove-by-object
     * overload, so the month value itself is removed and not the element at that position; indexes
     * outside 0..11 throw.
     */
    public boolean toggleSelection(Integer index) {
        selectedMonths[index] = !selectedMonths[index];

        if (selectedMonths[index]) {
            selectedList.add(index);
        } else {
            selectedList.remove(index);
        }
        return selectedMonths[index];
    }

    /**
     * Built from the flag array rather than selectedList, so the result is always in ascending
     * month order, e.g. toggling 5 then 2 yields [2, 5].
     */
    public Integer[] getSelectedMonths() {
        List<Integer> selectedArray = new ArrayList<Integer>();
        for (int i = 0; i < 12; i++) {
            if (selectedMonths[i]) {
                selectedArray.add(i);
            }
        }
        return selectedArray.toArray(new Integer[selectedArray.size()]);
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}
