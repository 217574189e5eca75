/*
 * Shows a list of result groups, each with one text as its child, and hides every text but one
 * behind a pay hint until a purchase is detected. Whether the list is unlocked is read from the
 * pay check once, when the adapter is built, and is not read again. A hidden group shows the pay
 * hint string instead of its text, and a tap on that hint is handed to the listener set with
 * setHeaderClickListener. Texts that contain "html" are rendered as HTML, with images scaled to
 * the list width.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.UiUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.util.DensityUtil;

/**
 * Personal result groups, one text per group. Until item 0 is bought, only the group at
 * freeIndex shows its text; the others show the pay hint, and a tap on it goes to the header click
 * listener.
 */
public class ExpandableResultAdapter extends AnimatedExpandableListView.ExpandableAdapter {
    private List<String> titles;
    private List<String> texts;
    private int freeIndex;
    /**
     * Set only in the constructor, so a purchase made while this adapter lives shows only once a
     * new adapter is built.
     */
    private boolean unlocked;
    private View.OnClickListener headerClickListener;

    public ExpandableResultAdapter(List<String> titles, List<String> texts, Context context, int freeIndex) {
        this.titles = titles;
        this.texts = texts;
        this.freeIndex = freeIndex;
        unlocked = BasePayActivity.hasAccessTo(context, 0);
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        headerClickListener = listener;
    }

    @Override
    public int getRealChildType(int groupPosition) {
        // Every child reports the same type, so any recycled child view can be reused for any
        // group.
        return 1;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mll_ex_childlist, null);
        }
        TextView textView = convertView.findViewById(R.id.mll_ex_child_text);
        String text;
        // The branch is chosen per group: with the lock on and freeIndex 2, group 2 shows its own
        // text and groups 0, 1 and 3 show the pay hint.
        if (unlocked || groupPosition == freeIndex) {
            text = texts.get(groupPosition);
            // Child views are recycled, so the pay listener left over from a locked row must be
            // cleared here, or a tap on a readable text would start the pay flow.
            textView.setOnClickListener(null);
        } else {
            text = parent.getContext().getString(R.string.mll_pay_content);
            textView.setOnClickListener(headerClickListener);
        }
        if (text.contains("html")) {
            // Images are fitted to the list width less 80dp: at 1080 px wide on a density-3
            // screen, 80dp is 240 px, so images get 840 px.
            int width = parent.getWidth() - DensityUtil.dipToPx(parent.getContext(), 80);
            textView.setText(Html.fromHtml(text, UiUtils.createImageGetter(parent.getContext(), width), null));
            // Lets a long HTML text scroll inside its own TextView.
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            textView.setText(text);
        }
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has a single text, so childPosition is ignored and the group's own text is
        // returned.
        return texts.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mll_ex_grouplist, null);
        }
        ((TextView) convertView.findViewById(R.id.mll_ex_groupname)).setText(titles.get(groupPosition));
        // The row background follows the expanded state, so it must be set on every bind, not only
        // when the view is inflated.
        convertView.findViewById(R.id.mll_ex_parentlayout)
                .setBackgroundResource(isExpanded ? R.drawable.mll_group_ex : R.drawable.mll_item_bg);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children take no selection; the only tap a child handles is the pay hint's own click
        // listener.
        return false;
    }
}
