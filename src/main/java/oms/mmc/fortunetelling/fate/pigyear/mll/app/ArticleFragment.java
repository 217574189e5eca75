package oms.mmc.fortunetelling.fate.pigyear.mll.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ArticleExpandableAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.LinkTextParser;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.util.DensityUtil;

@SuppressLint("ValidFragment")
public class ArticleFragment extends BaseFragment {
	public ArticleFragment() {
	}
	
	public ArticleFragment(String content) {
		this.content = content;
	}
	
	public ArticleFragment(List<String> groupTitles, List<String> groupChildren){
		this.groupTitles = groupTitles;
		this.groupChildren = groupChildren;
	}
	
	public ArticleFragment(String content, List<String> groupTitles, List<String> groupChildren){
		this.groupTitles = groupTitles;
		this.groupChildren = groupChildren;
		this.content = content;
	}
	/**
	 * 带链接的文章
	 * @param content
	 * @param linkEnabled
	 */
	public ArticleFragment(String content, boolean linkEnabled){
		this.content = content;
		this.linkEnabled = linkEnabled;
	}
	
	/**
	 * These public fields must be set before onCreateView, which reads them once.
	 */
	public boolean showContentText = true;
	private boolean linkEnabled;
	public int defaultExpandedGroup = 0;
	public String content;
	public AnimatedExpandableListView listView;
	TextView contentView;
	public List<String> groupTitles;
	public List<String> groupChildren;
	
	private void initViews(View v){
		
		contentView = v.findViewById(R.id.mll_base_wenzhang);
		listView = v.findViewById(R.id.mll_expandableListView);
		
		// Each list item fades in over 200 ms. A delay of 1.0 staggers items by a full duration,
		// so the third item starts at 400 ms.
		fadeSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeSet.addAnimation(alphaAnimation);
		fadeSet.setDuration(200);
		LayoutAnimationController controller = new LayoutAnimationController(fadeSet, 1.0f);
		listView.setLayoutAnimation(controller);
		
		// Content shows as plain text only when there are no groups. With groups, content becomes
		// a list header instead.
		if(content != null && (groupTitles == null || groupTitles.size() == 0) && showContentText){
			contentView.setVisibility(View.VISIBLE);
			// Any "html" substring switches to HTML parsing, with image width set to the screen
			// width minus 40 dp.
			if(content.contains("html")){
				int width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(getActivity(), 40.0f);
				Html.ImageGetter imgGetter = ViewUtils.createImageGetter(getActivity(), width);
				Spanned span = Html.fromHtml(content, imgGetter, null);
				contentView.setText(span);
			}else {
				// Link tags are parsed only for non-HTML text. LinkMovementMethod makes the
				// resulting spans clickable.
				if(linkEnabled){
					LinkTextParser p = new LinkTextParser(getActivity());
					contentView.setText(p.parseLinkTags(content));
					contentView.setMovementMethod(new LinkMovementMethod());
				}else {
					contentView.setText(content);
				}
			}
		}
		
		if(!(groupTitles == null || groupTitles.size() == 0)){
			addHeader(listView);
			listView.setAdapter(createAdapter());
			// Returning true consumes the click, so the default toggle does not also run alongside
			// the animated one.
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				int fromRotation = 0;
				int toRotation = 180;
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
					final View indicator = v.findViewById(R.id.mll_group_indicator_img);
					final View parentLayout = v.findViewById(R.id.mll_ex_parentlayout);
					// Collapse rotates the indicator from -180 to 0 and expand from 0 to 180, each
					// picking its matching background.
					if (parent.isGroupExpanded(groupPosition)){
						listView.collapseGroupWithAnimation(groupPosition);
						fromRotation = -180;
						toRotation = 0;
						groupBgRes = R.drawable.mll_item_bg;
					}else {
						listView.expandGroupWithAnimation(groupPosition);
						fromRotation = 0;
						toRotation = 180;
						groupBgRes = R.drawable.mll_group_ex;
					}
					final int bgRes = groupBgRes;
					ObjectAnimator shrinkExpand = ObjectAnimator.ofFloat(indicator, "rotation", new float[]{fromRotation, toRotation});
					shrinkExpand.setDuration(400);
					shrinkExpand.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							// bgRes is this click's copy of the shared groupBgRes, so a later click
							// does not change the background applied here.
							if(R.drawable.mll_group_ex == bgRes)
								parentLayout.setBackgroundResource(bgRes);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							if(R.drawable.mll_item_bg == bgRes)
								parentLayout.setBackgroundResource(bgRes);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
							
						}
					});
					shrinkExpand.start();
					return true;
				}
			});
			// defaultExpandedGroup must index an existing group.
			listView.expandGroup(defaultExpandedGroup);
		}else {
			listView.setVisibility(View.GONE);
		}
	}
	
	
	private int groupBgRes;
	public AnimatedExpandableListView.ExpandableAdapter createAdapter() {
		return new ArticleExpandableAdapter(groupTitles, groupChildren, getActivity());
	}
	
	/**
	 * Sizes images to the screen width minus 90 dp. Null content adds no header.
	 */
	public void addHeader(AnimatedExpandableListView lv) {
		if(content != null){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.pig_fragment_base_wenzhang, null);
			TextView tv = v.findViewById(R.id.mll_base_text);
			tv.setText(content.contains("html") ?
					Html.fromHtml(content, ViewUtils.createImageGetter(getActivity(),
						getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(getActivity(), 90.0f)), null) : content);
			lv.addHeaderView(v);
		}
	}


	AnimationSet fadeSet;
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
		outState.putBoolean("linkEnabled", linkEnabled);
		outState.putBoolean("showContentText", showContentText);
		outState.putInt("defaultExpandedGroup", defaultExpandedGroup);
		outState.putStringArrayList("groupTitles", groupTitles == null ? null : new ArrayList<String>(groupTitles));
		outState.putStringArrayList("groupChildren", groupChildren == null ? null : new ArrayList<String>(groupChildren));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("showContentText")) {
			content = savedInstanceState.getString("content");
			linkEnabled = savedInstanceState.getBoolean("linkEnabled");
			showContentText = savedInstanceState.getBoolean("showContentText");
			defaultExpandedGroup = savedInstanceState.getInt("defaultExpandedGroup");
			groupTitles = savedInstanceState.getStringArrayList("groupTitles");
			groupChildren = savedInstanceState.getStringArrayList("groupChildren");
		}
		// Not attached here, because the container attaches the returned view.
		View v = inflater.inflate(R.layout.pig_fragment_base_exlist, container, false);
		initViews(v);
		return v;
	}
}
