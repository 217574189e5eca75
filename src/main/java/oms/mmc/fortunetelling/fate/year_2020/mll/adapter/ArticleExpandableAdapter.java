/*
 * Backs an animated expandable list of articles. The group row shows titles[i], and the child row
 * shows texts[i], picked by group position alone. A text containing "html" is parsed as HTML, with
 * images loaded through an image getter sized to the list width minus 80dp. Any other text is set
 * as plain text. The group row's background switches with its expanded state. The titles and texts
 * lists are kept by reference and are expected to line up index by index.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.util.DensityUtil;

/**
 * Article groups: group i is titled titles[i] and holds one row with texts[i]. Texts containing
 * "html" are shown as HTML with their images.
 */
public class ArticleExpandableAdapter extends AnimatedExpandableListView.ExpandableAdapter {
    private List<String> titles;
    private List<String> texts;
    private Context context;

    public ArticleExpandableAdapter(List<String> titles, List<String> texts, Context context) {
        this.titles = titles;
        this.texts = texts;
        this.context = context;
    }

    @Override
    public int getRealChildType(int groupPosition) {
        // Every child row is reported as the same single view type, so any recycled child view can
        // be reused for any group.
        return 1;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The view is inflated without a parent and reused when convertView is supplied, so
            // the text must be set again on every call.
            view = LayoutInflater.from(context).inflate(R.layout.year_2020_mll_ex_childlist, null);
        }
        TextView textView = view.findViewById(R.id.mll_ex_child_text);
        // The child position is ignored: the text is chosen by group position only.
        String text = texts.get(groupPosition);
        if (text.contains("html")) {
            // Example: a parent 1080 px wide at density 3 leaves 1080-240 = 840 px for images. The
            // width is read at bind time, so it depends on the parent already being laid out.
            int width = parent.getWidth() - DensityUtil.dipToPx(context, 80.0F);
            // There is no tag handler, so only the HTML tags Html.fromHtml supports itself take
            // effect.
            textView.setText(Html.fromHtml(text, ViewUtils.createImageGetter(context, width), null));
        } else {
            textView.setText(text);
        }
        return view;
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
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.year_2020_mll_ex_grouplist, null);
        }
        ((TextView) view.findViewById(R.id.mll_ex_groupname)).setText(titles.get(groupPosition));
        // The background is set on every bind because recycled group views may carry the other
        // state.
        view.findViewById(R.id.mll_ex_parentlayout).setBackgroundResource(isExpanded ? R.drawable.mll_group_ex : R.drawable.mll_item_bg);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so taps on the article text do not produce a selection.
        return false;
    }
}
