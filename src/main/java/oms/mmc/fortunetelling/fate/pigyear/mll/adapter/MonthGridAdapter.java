package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridItemAdapter;

/**
 * Twelve-cell month grid. Cell i shows entry i of the month and date string arrays, so both arrays
 * need at least 12 entries.
 */
public class MonthGridAdapter extends GridItemAdapter{
	
	private boolean[] selectedMonths = new boolean[12];
	private List<Integer> selectedMonthList = new ArrayList<Integer>();
	
	@Override
	public View newView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.mll_zeri_gv_timeitem, null);
	}

	@Override
	public void bindView(ViewGroup parent, View view, int position) {
		Context context = parent.getContext();
		((TextView)view.findViewById(R.id.mll_time_gv_yue)).setText(context.getResources().getStringArray(R.array.mll_zeri_yuefen)[position]);
		((TextView)view.findViewById(R.id.mll_time_gv_time)).setText(context.getResources().getStringArray(R.array.mll_zeri_riqi_pig)[position]);
	}
	
	/**
	 * position must be 0–11. Because it is an Integer, remove() drops that value from the list
	 * rather than the element at that index.
	 */
	public boolean toggleMonth(Integer position){
		selectedMonths[position] = !selectedMonths[position];
		if(selectedMonths[position]){
			selectedMonthList.add(position);
		}else {
			selectedMonthList.remove(position);
		}
		return selectedMonths[position];
	}
	
	/**
	 * Built from the flag array, so months come back in ascending order, not click order. Toggling
	 * 5 then 2 gives [2, 5].
	 */
	public Integer[] getSelectedMonths(){
		List<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < selectedMonths.length; i ++){
			if(selectedMonths[i]){
				ret.add(i);
			}
		}
		return ret.toArray(new Integer[ret.size()]);
		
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
