/*
 * Backs an animated expandable list in which each group title in groups has one child: the string
 * at the same index in children. getGroupCount reports one group more than groups holds, and that
 * trailing group is bound as GONE with its child INVISIBLE. Whether a child shows its content
 * depends on an unlock flag read once in the constructor and on highlightIndex. Locked children
 * display a pay hint and carry the click listener set through setOnChildClickListener.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.util.DensityUtil;

public class PayListAdapter extends AnimatedExpandableListView.ExpandableAdapter {

    private boolean unlocked;
    private int highlightIndex;
    private Context context;
    private boolean highlightPending = true;
    private View.OnClickListener clickListener;

    /**
     * groups and children are expected to be index-aligned; children needs at least groups.size()
     * entries because children.get(groupPosition) is called for each real group.
     */
    public PayListAdapter(List<String> groups, List<String> children, Context context, int highlightIndex) {
        this.groups = groups;
        this.children = children;
        this.context = context;
        this.highlightIndex = highlightIndex;
        // The unlock state is assigned only here, so a later unlock shows up only in a newly built
        // adapter.
        unlocked = MllLoginUtils.isUnlocked(context, 0);
        highlightPending = true;
    }

    List<String> groups;
    List<String> children;

    @Override
    public int getRealChildType(int groupPosition) {
        // A single child view type is used for every group.
        return 1;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean b, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.year_2020_mll_ex_childlist, null);
        }
        // Positions at or past groups.size() belong to the extra trailing group and are hidden
        // without reading children.
        if (groupPosition >= groups.size()) {
            v.setVisibility(View.INVISIBLE);
            return v;
        } else {
            v.setVisibility(View.VISIBLE);
        }
        TextView textView = v.findViewById(R.id.mll_ex_child_text);
        String text;
        // Until unlocked, only the highlighted group shows its content; the others show the pay hint
        if (unlocked || groupPosition == highlightIndex) {
            text = children.get(groupPosition);
            // Clearing the listener matters because a recycled child view may still hold the pay
            // click handler from an earlier locked bind.
            textView.setOnClickListener(null);
        } else {
            text = parent.getContext().getString(R.string.year_2020_mll_pay_content_pig);
            textView.setOnClickListener(clickListener);
        }
        CharSequence formatedText = null;
        // Text containing "html" is parsed as HTML. Images go through ViewUtils' image getter,
        // sized to the parent width minus 80dp; for example, a 1080px wide list at 3x density
        // gives 1080 - 240 = 840px.
        if (text.contains("html")) {
            int width = parent.getWidth() - DensityUtil.dipToPx(parent.getContext(), 80.0F);
            formatedText = Html.fromHtml(text, ViewUtils.createImageGetter(parent.getContext(), width), null);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // Text that was not parsed as HTML is set as it is.
        textView.setText(formatedText != null ? formatedText : text);
        return v;
    }

    public void setOnChildClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size() + 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        Context context = parent.getContext();
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.year_2020_mll_ex_grouplist, null);
        }
        view.setVisibility(View.VISIBLE);
        // Visibility is set on every bind because convert views are reused; the trailing group is
        // GONE so it takes no space.
        if (groupPosition >= groups.size()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            TextView textView = view.findViewById(R.id.mll_ex_groupname);
            textView.setText(groups.get(groupPosition));
        }
        // The background follows the group's expanded state on every bind, as ArticleFragment's
        // group click sets it; the highlightIndex group is the one expanded first (initialGroup).
        view.findViewById(R.id.mll_ex_parentlayout).setBackgroundResource(isExpanded ? R.drawable.mll_group_ex : R.drawable.mll_item_bg);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
