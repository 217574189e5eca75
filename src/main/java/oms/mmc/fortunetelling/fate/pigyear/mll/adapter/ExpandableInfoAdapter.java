/*
 * Feeds an animated expandable list of titled texts: groups holds the titles and children one body
 * text per group, matched by index. Whether the bodies are unlocked is read from PayServiceBase
 * once, in the constructor. While locked, only the group at highlightIndex shows its real text;
 * the others show a pay prompt whose click goes to the listener from setOnChildClickListener.
 * Bodies that contain "html" are rendered through Html with an image getter. One position past the
 * last title is reported and bound as an empty row.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.util.DensityUtil;

public class ExpandableInfoAdapter extends AnimatedExpandableListView.ExpandableAdapter {
	private Context context;
	private boolean unlocked;
	List<String> groups;
	private int highlightIndex;
	List<String> children;
	private View.OnClickListener childClickListener;
	
	
	public ExpandableInfoAdapter(List<String> groups, List<String> children,Context context,int showIndex) {
		super();
		this.groups = groups;
		this.children = children;
		this.context = context;
		this.highlightIndex=showIndex;
		// Read once, so a purchase made while this adapter lives only shows once a new adapter is
		// built.
		unlocked = PayServiceBase.hasMonthProduct(context, 0);
	}
	
	@Override
	public int getRealChildType(int groupPosition) {
		// All children share one view type.
		return 1;
	}
	
	@Override
	public View getRealChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mll_ex_childlist, null);
		}
		// The extra position from getGroupCount has no text, so its child row is kept in place but
		// made invisible.
		if(groupPosition>=groups.size()){
			convertView.setVisibility(View.INVISIBLE);
			return convertView;
		}
		convertView.setVisibility(View.VISIBLE);
		TextView childView=convertView.findViewById(R.id.mll_ex_child_text);
		String content;
		// Example: with highlightIndex 0 and nothing bought, group 0 shows children.get(0) and
		// group 2 shows the pay prompt. Both branches set the click listener because rows are
		// reused across groups.
		if (!unlocked && groupPosition != highlightIndex) {
			content = parent.getContext().getString(R.string.mll_pay_content_pig);
			childView.setOnClickListener(childClickListener);
		}else{
			content=children.get(groupPosition);
			childView.setOnClickListener(null);
		}
		if(content.contains("html")){
			// Images inside the HTML are sized to the parent's width less 80dp, and the text view
			// is made scrollable.
			Spanned se=Html.fromHtml(content, ViewUtils.createImageGetter(parent.getContext(),parent.getWidth()-DensityUtil.dip2px(parent.getContext(), 80)),null);
			childView.setMovementMethod(ScrollingMovementMethod.getInstance());//设置滚动控件
			childView.setText(se);
		}else{
			childView.setText(content);
		}
		return convertView;
	}
	
	public void setOnChildClickListener(View.OnClickListener listener){
		childClickListener=listener;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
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
		return groups.size()+1; // one extra, hidden group after the last one
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mll_ex_grouplist, null);
		}   
		convertView.setVisibility(View.VISIBLE);
		// The header for the extra position is set GONE so it takes no space.
		if(groupPosition>=groups.size()){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			TextView v=convertView.findViewById(R.id.mll_ex_groupname);
			v.setText(groups.get(groupPosition));
		}
		// Row views are recycled, so every bind sets the background from the group's state: the
		// highlight while expanded, as the group click in ArticleFragment sets it. highlightIndex
		// is the group MottoFragment expands at start.
		convertView.findViewById(R.id.mll_ex_parentlayout)
				.setBackgroundResource(isExpanded ? R.drawable.mll_group_ex : R.drawable.mll_item_bg);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
