/*
 * Shows a grouped list in which each group's flat array of strings is laid out three to a row, so
 * a child row is a slice of that array rather than one item. getChildrenCount turns the array
 * length into a row count, and getChildView fills the left, middle and right cells of one slice.
 * Each cell's click handler maps the cell back to its index in the flat array before calling the
 * listener set through setOnChildClickListener. Group count follows groupTitles while rows read
 * childItems at the same index, so both must have matching lengths.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class ExpandableTimeAdapter implements ExpandableListAdapter {
    private String[] groupTitles;
    private List<String[]> childItems;
    private OnChildClickListener childClickListener;

    public ExpandableTimeAdapter(String[] groupTitles, List<String[]> childItems) {
        this.groupTitles = groupTitles;
        this.childItems = childItems;
    }

    /**
     * Turns a cell back into its flat index: n is the column (0 left, 1 middle, 2 right), so row
     * 1's middle cell reports 1*3+1 = 4. The listener field is read when the click happens and is
     * not null-checked, so setOnChildClickListener must be called before any cell is clicked.
     */
    private void bindChildClickListener(final int groupPos, final int childPos, final View childView, final int n) {
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int childpos = childPos * 3 + n;
                childClickListener.onChildClick(groupPos, childpos, childView);
            }
        });
    }

    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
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
    public View getChildView(final int groupPos, final int childPos, boolean isLastChild, View itemView,
                             ViewGroup parent) {
        Context context = parent.getContext();
        ChildViewHolder holder;

        // A recycled view is reused only if it carries this adapter's holder under the tag key;
        // anything else is replaced by a freshly inflated row.
        if (itemView != null && (itemView.getTag(R.id.tag_holder_default) instanceof ChildViewHolder)) {
            holder = (ChildViewHolder) itemView.getTag(R.id.tag_holder_default);
        } else {
            holder = new ChildViewHolder();

            itemView = LayoutInflater.from(context).inflate(R.layout.mll_zeri_ex_item_chicken, null);
            holder.itemView = itemView;
            itemView.setTag(R.id.tag_holder_default, holder);
        }

        final String[] items = childItems.get(groupPos);
        TextView leftTextView = holder.itemView.findViewById(R.id.mml_ex_item_left);
        TextView midTextView = holder.itemView.findViewById(R.id.mml_ex_item_mid);
        TextView rightTextView = holder.itemView.findViewById(R.id.mml_ex_item_right);

        // All three cells are made visible and given handlers first, because a recycled row may
        // have had its middle or right cell hidden for a short last row.
        leftTextView.setVisibility(View.VISIBLE);
        midTextView.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);
        bindChildClickListener(groupPos, childPos, leftTextView, 0);
        bindChildClickListener(groupPos, childPos, midTextView, 1);
        bindChildClickListener(groupPos, childPos, rightTextView, 2);
        // Full row when the array reaches this row's third cell; with 7 items, rows 0 and 1 pass
        // (7 >= 3, 7 >= 6) and row 2 does not (7 < 9).
        if (items.length >= (childPos + 1) * 3) {
            leftTextView.setText(items[childPos * 3]);
            midTextView.setText(items[childPos * 3 + 1]);
            rightTextView.setText(items[childPos * 3 + 2]);

        } else {
            leftTextView.setText(items[childPos * 3]);
            bindChildClickListener(groupPos, childPos, leftTextView, 0);
            // Short last row: the middle cell is filled only when exactly two items remain, e.g. 8
            // items on row 2 gives 7 == 7 and shows items[7], while 7 items hides it; the right
            // cell is always hidden here, and each hidden cell loses its click handler.
            if ((items.length - 1) == childPos * 3 + 1) {
                midTextView.setText(items[childPos * 3 + 1]);
            } else {
                midTextView.setVisibility(View.INVISIBLE);
                midTextView.setOnClickListener(null);
            }
            rightTextView.setVisibility(View.INVISIBLE);
            rightTextView.setOnClickListener(null);
        }
        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rounds up to whole rows of three: 7 items give 7/3 + 1 = 3 rows, 6 items give 2, and an
        // empty array gives 0 rows.
        return childItems.get(groupPosition).length % 3 == 0 ? childItems.get(groupPosition).length / 3 : childItems
                .get(groupPosition).length / 3 + 1;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
        Context context = parent.getContext();
        // Any non-null recycled header is reused as is; only its title text is rewritten.
        if (groupView == null) {
            groupView = LayoutInflater.from(context).inflate(R.layout.mll_ze_ex_grouptitle_chicken, null);
        }

        TextView title = groupView.findViewById(R.id.mll_zeri_title);
        title.setText(groupTitles[groupPosition]);

        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver arg0) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {

    }

    /**
     * Receives the group index, the flat index into that group's array and the clicked cell; this
     * adapter does not read the boolean result.
     */
    public static interface OnChildClickListener {
        boolean onChildClick(int groupPosition, int childPosition, View v);
    }

    private static class ChildViewHolder {
        public View itemView;
    }
}
