package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ArticleExpandableAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ViewHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.Logger;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

/**
 * Data arrives through constructors rather than arguments, which is what the ValidFragment check
 * is suppressed for.
 */
@SuppressLint("ValidFragment")
public class ArticleFragment extends BaseFragment {
	public List<String> titles;
	public List<String> contents;
	public String content;
	AnimationSet animSet;
	public AnimatedExpandableListView expandableList;
	TextView contentView;
	/**
	 * Both fields are read in initViews, so they must be set before the view is created.
	 */
	public boolean showContent = true;
	public int defaultExpandedGroup = 0;
	public ArticleFragment() {
	}

	public ArticleFragment(String wenZhangContent) {
		content = wenZhangContent;
	}

	public ArticleFragment(List<String> titles, List<String> contents){
		this.titles = titles;
		this.contents = contents;
	}
	
	public ArticleFragment(String wenZhangContent, List<String> titles,
			List<String> contents) {
		this.titles = titles;
		this.contents = contents;
		content = wenZhangContent;
		Logger.log("wenZhangContent", content);
	}
	
	private void initViews(View view) {
		contentView = view.findViewById(R.id.mll_base_wenzhang);
		expandableList = view.findViewById(R.id.mll_expandableListView_chicken);
		// Each list child fades in over 200 ms. A delay of 1 times the duration starts the
		// children at 0, 200, 400 ms and so on.
		animSet = new AnimationSet(false);
		AlphaAnimation alphaAnim = new AlphaAnimation(0,1);
		animSet.addAnimation(alphaAnim);
		animSet.setDuration(200);
		LayoutAnimationController controller = new LayoutAnimationController(
				animSet, 1);
		expandableList.setLayoutAnimation(controller);
		// The standalone text view is used only when there are no titles. Otherwise the content
		// goes into the list header.
		if (content != null && (titles==null ||titles.size()==0) && showContent) {
			contentView.setVisibility(View.VISIBLE);
			// Any "html" substring makes the text parse as HTML. Images get the screen width minus
			// 40 dp, for example 1080 - 120 = 960 px at density 3.
			if (content.contains("html")) {
				Spanned span = Html.fromHtml(content, ViewHelper.createImageGetter(getActivity(), getResources().getDisplayMetrics().widthPixels-DensityUtil.dip2px(getActivity(), 10f*2 + 10 *2 ) ), null);
				contentView.setText(span);
			} else {
				contentView.setText(content);
			}
		}
		// With null or empty titles, the list gets no header, no adapter and no click handling.
		if (titles == null ||titles.size()==0) {
			expandableList.setVisibility(View.GONE);
			return;
		}
		// The header is added before setAdapter, which older Android versions require.
		addHeader(expandableList);
		expandableList.setAdapter(createAdapter());
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			int startPro = 0;
			int endPro = 180;

			// rotates the indicator and swaps the group background when the rotation starts or ends
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				View group_indicator_view = v
						.findViewById(R.id.mll_group_indicator_img);
				final View parent_layout = v
						.findViewById(R.id.mll_ex_parentlayout);

				// The expanded background is applied in onAnimationStart and the collapsed one in
				// onAnimationEnd. The callbacks read bgRes, this click's copy of the shared groupBgRes.
				if (parent.isGroupExpanded(groupPosition)) {
					expandableList.collapseGroupWithAnimation(groupPosition);
					startPro = -180;
					endPro = 0;
					groupBgRes = R.drawable.mll_item_bg;
				} else {
					expandableList.expandGroupWithAnimation(groupPosition);
					startPro = 0;
					endPro = 180;
					groupBgRes = R.drawable.mll_group_ex;
				}
				final int bgRes = groupBgRes;

				ObjectAnimator set = ObjectAnimator.ofFloat(group_indicator_view,
						"rotation", startPro, endPro);
				set.setDuration(400L);
				Animator.AnimatorListener listener = new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						if (R.drawable.mll_group_ex == bgRes) {
							parent_layout.setBackgroundResource(bgRes);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (R.drawable.mll_item_bg == bgRes) {
							parent_layout.setBackgroundResource(bgRes);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				};

				set.addListener(listener);
				set.start();
				// Returning true consumes the click, so the list does not also toggle the group
				// itself on top of the animated expand or collapse.
				return true;
			}
		});
			// Defaults to group 0 and must be below the group count.
			expandableList.expandGroup(defaultExpandedGroup);
	}

	public AnimatedExpandableListView.ExpandableAdapter createAdapter() {
		return new ArticleExpandableAdapter(titles, contents, getActivity());
	}

	public void addHeader(AnimatedExpandableListView listView) {
		// The header exists only when content is non-null. Its images get the screen width
		// minus 90 dp.
		if(this.content!=null){
			View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_wenzhang_chicken, null);
				((TextView)header.findViewById(R.id.mll_base_text)).setText(content.contains("html")?Html.fromHtml(content, ViewHelper.createImageGetter(getActivity(), getResources().getDisplayMetrics().widthPixels-DensityUtil.dip2px(getActivity(), 90f )), null):content);
				listView.addHeaderView(header);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
		outState.putBoolean("showContent", showContent);
		outState.putInt("defaultExpandedGroup", defaultExpandedGroup);
		outState.putStringArrayList("titles", titles == null ? null : new ArrayList<String>(titles));
		outState.putStringArrayList("contents", contents == null ? null : new ArrayList<String>(contents));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("showContent")) {
			content = savedInstanceState.getString("content");
			showContent = savedInstanceState.getBoolean("showContent");
			defaultExpandedGroup = savedInstanceState.getInt("defaultExpandedGroup");
			titles = savedInstanceState.getStringArrayList("titles");
			contents = savedInstanceState.getStringArrayList("contents");
		}

		View rootView = inflater.inflate(R.layout.fragment_base_exlist_chicken,
				container, false);
		initViews(rootView);
		return rootView;
	}

	private int groupBgRes;

}
