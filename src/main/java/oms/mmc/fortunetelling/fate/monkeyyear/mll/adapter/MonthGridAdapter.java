/*
 * Supplies twelve month cells to a grid, each filled from the same index of two string arrays, and
 * tracks which months are selected. toggleSelection flips a month in both a flag array and an
 * ordered list. getSelectedMonths rebuilds its answer from the flags alone, so it returns months
 * in ascending order whatever order they were toggled in.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class MonthGridAdapter extends BaseGridAdapter {

    public MonthGridAdapter() {
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.mll_zeri_gv_timeitem, null);
    }

    @Override
    public void bindView(ViewGroup parent, View convertView, int position) {
        Context context = parent.getContext();
        TextView tv = convertView.findViewById(R.id.mll_time_gv_yue);
        // Both string arrays are read at the cell position and must hold at least twelve entries.
        tv.setText(context.getResources().getStringArray(R.array.mll_zeri_yuefen)[position]);
        TextView tv2 = convertView.findViewById(R.id.mll_time_gv_time);
        tv2.setText(context.getResources().getStringArray(R.array.mll_zeri_riqi)[position]);
    }

    private boolean[] selectedMonths = new boolean[12];
    private List<Integer> selectedMonthList = new ArrayList<Integer>();

    public boolean toggleSelection(Integer month) {
        // month must be 0 to 11, since it indexes the 12-slot flag array.
        selectedMonths[month] = !selectedMonths[month];
        if (selectedMonths[month]) {
            selectedMonthList.add(month);
        } else {
            // month is an Integer, so List.remove(Object) removes that value rather than the
            // element at that index: removing 5 from [5, 2] leaves [2].
            selectedMonthList.remove(month);
        }
        return selectedMonths[month];
    }

    public Integer[] getSelectedMonths() {
        List<Integer> tempSelMon = new ArrayList<Integer>();
        for (int i = 0; i < 12; i++) {
            if (selectedMonths[i]) {
                tempSelMon.add(i);
            }
        }
        Integer[] selMon = new Integer[tempSelMon.size()];
        selMon = tempSelMon.toArray(selMon);
        return selMon;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
