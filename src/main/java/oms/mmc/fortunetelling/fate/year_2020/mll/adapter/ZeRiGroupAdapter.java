/*
 * Shows titled groups whose children are string arrays laid out three per row, so each child
 * position is one row of up to three cells. getChildrenCount rounds the array length up to whole
 * rows. getChildView fills one row's cells and hides the unused ones in a short last row. Each
 * cell's click is turned back into an index in the group's array before it reaches the
 * ChildClickListener. Observers are not stored and all ids are 0, so no data-change notifications
 * reach the list through this adapter.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

public class ZeRiGroupAdapter implements ExpandableListAdapter {
    private String[] groupTitles;
    /**
     * Each array belongs to the group title at the same index, so the list needs at least
     * groupTitles.length entries.
     */
    private List<String[]> childItems;
    private ChildClickListener listener;

    public ZeRiGroupAdapter(String[] groupTitles, List<String[]> childItems) {
        this.groupTitles = groupTitles;
        this.childItems = childItems;
    }

    public interface ChildClickListener {
        boolean onChildClick(int groupPosition, int childPosition, View view);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return groupTitles.length;
    }

    /**
     * This is the ceiling of length / 3: 6 items give 2 rows, and 7 give 3.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (childItems.get(groupPosition).length % 3 == 0) {
            return childItems.get(groupPosition).length / 3;
        } else {
            return childItems.get(groupPosition).length / 3 + 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.year_2020_mll_ze_ex_grouptitle, null);
        }
        TextView tv = view.findViewById(R.id.mll_zeri_title);
        tv.setText(groupTitles[groupPosition]);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        View view = null;
        ChildHolder holder;
        // A convert view is reused only if it carries a ChildHolder under tag_holder_default;
        // otherwise a new row is inflated and tagged.
        if (convertView != null && (convertView.getTag(R.id.tag_holder_default) instanceof ChildHolder)) {
            view = convertView;
            holder = (ChildHolder) view.getTag(R.id.tag_holder_default);
        } else {
            holder = new ChildHolder();
            view = LayoutInflater.from(context).inflate(R.layout.year_2020_mll_zeri_ex_item, null);
            holder.view = view;
            view.setTag(R.id.tag_holder_default, holder);
        }
        final String[] items = childItems.get(groupPosition);
        TextView left = holder.view.findViewById(R.id.mml_ex_item_left);
        TextView mid = holder.view.findViewById(R.id.mml_ex_item_mid);
        TextView right = holder.view.findViewById(R.id.mml_ex_item_right);
        // All three cells and their click handlers are restored first, because a reused row may
        // have had cells hidden and listeners cleared while showing a short last row.
        left.setVisibility(View.VISIBLE);
        mid.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        bindChildClick(groupPosition, childPosition, left, 0);
        bindChildClick(groupPosition, childPosition, mid, 1);
        bindChildClick(groupPosition, childPosition, right, 2);
        // Each row shows three items; the last row may be incomplete
        if (items.length < (childPosition + 1) * 3) {
            int index = childPosition * 3;
            left.setText(items[index]);
            bindChildClick(groupPosition, childPosition, left, 0);
            if (items.length - 1 == index + 1) {
                mid.setText(items[index + 1]);
            } else {
                mid.setVisibility(View.INVISIBLE);
                mid.setOnClickListener(null);
            }
            right.setVisibility(View.INVISIBLE);
            right.setOnClickListener(null);
        } else {
            // A full row shows the items at index, index + 1 and index + 2.
            int index = childPosition * 3;
            left.setText(items[index]);
            mid.setText(items[index + 1]);
            right.setText(items[index + 2]);
        }
        return view;
    }

    private void bindChildClick(final int groupPosition, final int childPosition, final View view, final int column) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts row and column back to the array index; for example, row 2, column 1
                // gives 7.
                int position = childPosition * 3 + column;
                // The listener is the one set through setChildClickListener, and it receives the
                // clicked cell view.
                listener.onChildClick(groupPosition, position, view);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when groupTitles has no entries.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.listener = listener;
    }

    private static class ChildHolder {
        public View view;
    }
}
