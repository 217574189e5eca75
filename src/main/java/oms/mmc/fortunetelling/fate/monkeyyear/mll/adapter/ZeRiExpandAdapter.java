/*
 * Expandable list adapter that shows one title per group and lays each group's string array out in
 * rows of three cells. getChildrenCount turns an array length into a row count by rounding up, and
 * getChildView fills a row's cells, hiding those past the array's end in the last row. A tap on a
 * cell is turned back into an array index and passed to the listener. groupTitles and childData
 * are matched by position, so childData needs an entry for every group.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class ZeRiExpandAdapter implements ExpandableListAdapter {

    private String[] groupTitles;
    private List<String[]> childData;

    /**
     * Tagged on each child view; its presence marks a view inflated by this adapter as reusable.
     */
    private static class ChildViewHolder {
        public View view;
    }

    public ZeRiExpandAdapter(String[] groupTitles, List<String[]> childData) {
        this.groupTitles = groupTitles;
        this.childData = childData;
    }

    private void bindChildClick(final int groupPosition, final int childPosition, final View view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // each child row holds three entries
                int num = childPosition * 3 + index;
                // num is the array index: row 2, middle cell gives 2 * 3 + 1 = 7. The listener is
                // read at tap time, so it must be set before any cell is tapped; its return value
                // is ignored.
                onChildClickListener.onChildClick(groupPosition, num, view);

            }
        });
    }

    public static interface OnChildClickListener {
        public boolean onChildClick(int groupPosition, int childPosition, View v);
    }

    private OnChildClickListener onChildClickListener;

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Observers are not kept, so this adapter never notifies the list of data changes.
     */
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

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rounds up: 7 entries give 7 / 3 = 2 full rows plus 1 for the leftover entry, so 3 rows;
        // 6 entries give 2; an empty array gives 0.
        if (childData.get(groupPosition).length % 3 == 0) {
            return childData.get(groupPosition).length / 3;
        } else {
            return childData.get(groupPosition).length / 3 + 1;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mll_ze_ex_grouptitle, null);
        }
        TextView groupTextView = convertView.findViewById(R.id.mll_zeri_title);
        groupTextView.setText(groupTitles[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        Context context = parent.getContext();
        // A convertView is reused only if it carries this adapter's holder tag; any other view is
        // replaced by a fresh inflation.
        if (convertView == null || !(convertView.getTag(R.id.tag_holder_default) instanceof ChildViewHolder)) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mll_zeri_ex_item, null);
            holder.view = convertView;
            holder.view.setTag(R.id.tag_holder_default, holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag(R.id.tag_holder_default);
        }

        final String[] strings = childData.get(groupPosition);

        TextView yiJiTextLeft = holder.view.findViewById(R.id.mml_ex_item_left);
        TextView yiJiTextmidle = holder.view.findViewById(R.id.mml_ex_item_mid);
        TextView yiJiTextRight = holder.view.findViewById(R.id.mml_ex_item_right);
        // A recycled row may have hidden cells or cleared listeners from a short last row, so all
        // three cells are shown and bound before the partial case hides some again.
        yiJiTextLeft.setVisibility(View.VISIBLE);
        yiJiTextmidle.setVisibility(View.VISIBLE);
        yiJiTextRight.setVisibility(View.VISIBLE);
        bindChildClick(groupPosition, childPosition, yiJiTextLeft, 0);
        bindChildClick(groupPosition, childPosition, yiJiTextmidle, 1);
        bindChildClick(groupPosition, childPosition, yiJiTextRight, 2);
        // A full row needs (childPosition + 1) * 3 entries; with 9 entries, row 2 needs 9 and is
        // full.
        if (strings.length >= (childPosition + 1) * 3) {
            yiJiTextLeft.setText((strings[childPosition * 3]));
            yiJiTextmidle.setText((strings[childPosition * 3 + 1]));
            yiJiTextRight.setText((strings[childPosition * 3 + 2]));
        } else {
            yiJiTextLeft.setText(strings[childPosition * 3]);
            bindChildClick(groupPosition, childPosition, yiJiTextLeft, 0);
            // The middle cell is filled only when exactly two entries remain: with 8 entries row 2
            // shows indexes 6 and 7; with 7 entries only index 6, and the middle is hidden.
            if (strings.length - 1 == childPosition * 3 + 1) {
                yiJiTextmidle.setText((strings[childPosition * 3 + 1]));

            } else {
                // INVISIBLE keeps the cell's space so the row layout does not shift; removing the
                // listener stops taps on the empty cell.
                yiJiTextmidle.setVisibility(View.INVISIBLE);
                yiJiTextmidle.setOnClickListener(null);
            }

            // A partial row never has a third entry, so the right cell is always hidden here.
            yiJiTextRight.setVisibility(View.INVISIBLE);
            yiJiTextRight.setOnClickListener(null);

        }
        return convertView;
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
}
