/*
 * Lays out each group's string array as rows of three text cells under a title from groupTitles;
 * childItems holds one array per group at the same index. getChildrenCount turns an array length
 * into a row count. getChildView fills the three cells of one row and hides the cells a short last
 * row lacks. A cell click is turned back into an index into the group's array and passed to the
 * OnChildClickListener. Data-set observers are not kept, so no change is reported through this
 * adapter.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;

/**
 * 择日界面的可折叠列表适配器
 */
public class ZeRiExpandableAdapter implements ExpandableListAdapter {
	private String[] groupTitles;
	private List<String[]> childItems;
	
	public ZeRiExpandableAdapter(String[] groupTitles,List<String[]> childItems) {
		this.groupTitles=groupTitles;
		this.childItems=childItems;
	}
	 
	public static interface OnChildClickListener {
		boolean onChildClick(int groupPosition, int row, View view); 
	}
	
	public void setOnChildClickListener(final OnChildClickListener listener) {
		this.listener = listener;
	}
	
	private void bindItemClick(final int groupPosition,final int row,final View itemView,final int column) {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row and column map back to the flat array: row 2, column 1 gives index 7.
				int actClickIndex=row*3+column;
				// The listener field is read at click time, so it must be set before any cell is
				// clicked.
				listener.onChildClick(groupPosition, actClickIndex,itemView);
			}
		});
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		ChildViewHolder holder;
		// A reused view is accepted only if it carries this holder; any other view is replaced by
		// a new inflated row.
		if (convertView == null || !(convertView.getTag(R.id.tag_holder_default) instanceof ChildViewHolder)) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mll_zeri_ex_item, null);
			holder.root = convertView;
			convertView.setTag(R.id.tag_holder_default, holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag(R.id.tag_holder_default);
		}
		String[] curItems=childItems.get(groupPosition);
		TextView leftItem = holder.root.findViewById(R.id.mml_ex_item_left);
		TextView midItem = holder.root.findViewById(R.id.mml_ex_item_mid);
		TextView rightItem = holder.root.findViewById(R.id.mml_ex_item_right);
		// All three cells are made visible and clickable first, because a reused row may come from
		// a short last row where some were hidden.
		leftItem.setVisibility(View.VISIBLE);
		midItem.setVisibility(View.VISIBLE);
		rightItem.setVisibility(View.VISIBLE);
		
		bindItemClick(groupPosition, childPosition, leftItem, 0);
		bindItemClick(groupPosition, childPosition, midItem, 1);
		bindItemClick(groupPosition, childPosition, rightItem, 2);
		
		// A full row: for childPosition 1 the cells show indices 3, 4 and 5.
		if(curItems.length>=(childPosition+1)*3){
			leftItem.setText(curItems[childPosition*3]);
			midItem.setText(curItems[childPosition*3+1]);
			rightItem.setText(curItems[childPosition*3+2]);
		}else{
			// A short last row holds one or two items. With 8 items and childPosition 2,
			// lastItemIndex is 6 and 8 - 1 equals 7, so the middle cell shows item 7. With 7 items
			// the middle cell is hidden.
			int lastItemIndex=childPosition*3;
			leftItem.setText(curItems[lastItemIndex]);
			bindItemClick(groupPosition, childPosition, leftItem, 0);
			if(curItems.length-1==lastItemIndex+1){
				midItem.setText(curItems[lastItemIndex+1]);
			}else{
				midItem.setVisibility(View.INVISIBLE);
				midItem.setOnClickListener(null);
			}
			rightItem.setVisibility(View.INVISIBLE);
			rightItem.setOnClickListener(null);
		}
		return convertView;
	}

	// three items per row
	@Override
	public int getChildrenCount(int groupPosition) {
		// Rounds up: 7 items give 7 / 3 + 1 = 3 rows, while 6 items give exactly 2.
		if(childItems.get(groupPosition).length%3==0){
			return childItems.get(groupPosition).length/3;
		}else{
			return childItems.get(groupPosition).length/3+1;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mll_ze_ex_grouptitle, null);
		}   
		TextView v=convertView.findViewById(R.id.mll_zeri_title);
		// The title comes from groupTitles by index, so it needs as many entries as childItems has
		// arrays for the shown groups.
		v.setText(groupTitles[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private OnChildClickListener listener;
	private static class ChildViewHolder {
		public View root;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty in every case, even when there are no groups.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}
}
