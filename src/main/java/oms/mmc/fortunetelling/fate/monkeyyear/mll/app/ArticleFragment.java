package oms.mmc.fortunetelling.fate.monkeyyear.mll.app;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ArticleExpandableAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.DebugLog;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.LinkTextParser;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.UiUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.util.DensityUtil;

/**
 * State arrives through constructor arguments and is kept in the saved instance state Bundle
 * when the fragment is recreated.
 */
@SuppressLint("ValidFragment")
public class ArticleFragment extends BaseFragment{

	public List<String> channelTitles;
	public List<String> childItems;

	public String content;//文章内容
	AnimationSet animSet;
	public AnimatedExpandableListView listView;
	public int expandedGroup = 0;

	TextView textView;

	private boolean linkable;

	/**
	 * When false, the text view is neither filled nor made visible.
	 */
	public boolean showContent = true;

	private int groupBgRes;

	public ArticleFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			content = savedInstanceState.getString("content");
			linkable = savedInstanceState.getBoolean("linkable");
			showContent = savedInstanceState.getBoolean("showContent", true);
			expandedGroup = savedInstanceState.getInt("expandedGroup");
			channelTitles = savedInstanceState.getStringArrayList("channelTitles");
			childItems = savedInstanceState.getStringArrayList("childItems");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
		outState.putBoolean("linkable", linkable);
		outState.putBoolean("showContent", showContent);
		outState.putInt("expandedGroup", expandedGroup);
		if (channelTitles != null) {
			outState.putStringArrayList("channelTitles", new ArrayList<String>(channelTitles));
		}
		if (childItems != null) {
			outState.putStringArrayList("childItems", new ArrayList<String>(childItems));
		}
	}
	
	public ArticleFragment(String content1){
		content = content1;		
	}
	
	public ArticleFragment(String tmpcontent, boolean linkable) {
		content = tmpcontent;		
		this.linkable = linkable;
	}

	public ArticleFragment(String tmpcontent,
						   List<String> channelTitles, List<String> childItems) {
		this.channelTitles = channelTitles;
		this.childItems = childItems;
		content = tmpcontent;
		DebugLog.log("wenZhangContent",content);
	}

	public ArticleFragment(List<String> channelTitles,
						   List<String> childItems) {
		this.channelTitles = channelTitles;
		this.childItems = childItems;
	}
	private void initViews(View v){
		textView = v.findViewById(R.id.mll_base_wenzhang);
		listView = v.findViewById(R.id.mll_expandableListView);
		
		animSet = new AnimationSet(false);
		AlphaAnimation a = new AlphaAnimation(0f, 1f);
		animSet.addAnimation(a);
		animSet.setDuration(200);

		
		// A delay of 1 starts each row one full duration after the previous one: with 200 ms, the
		// third row starts at 400 ms.
		LayoutAnimationController controller = new LayoutAnimationController(animSet, 1);
		listView.setLayoutAnimation(controller);
		
		// When channel titles are present the content is not shown here; addHeader puts it at the
		// top of the list instead.
		if (content != null && (channelTitles == null || channelTitles.size() == 0)){
			if (showContent){
				textView.setVisibility(View.VISIBLE);
				// Any content containing "html" anywhere is parsed as HTML, with images sized to
				// the screen width less 40 dp.
				if (content.contains("html")){
					Spanned spanned = Html.fromHtml(content, UiUtils.createImageGetter(getActivity(), getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(getActivity(), 40)), null) ;
					textView.setText(spanned);
				}
				else{
					//是否解析文字中的链接
					if (linkable){
						LinkTextParser parser = new LinkTextParser(getActivity());
						textView.setText(parser.parseLinks(content));
						textView.setMovementMethod(new LinkMovementMethod());
					}
					else{
						textView.setText(content);
					}
				}
			}
		}
		
	
		if (channelTitles != null && channelTitles.size() != 0){
			addHeader(listView);
			listView.setAdapter(createAdapter());
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				// These belong to the single listener shared by all groups and are set anew on
				// every click.
				int fromRotation = 0;
				int toRotation = 180;

				@Override
				public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition,
						long id) {

					
					final View img = v
							.findViewById(R.id.mll_group_indicator_img);
					final View panel = v.findViewById(R.id.mll_ex_parentlayout);

					if (parent.isGroupExpanded(groupPosition)) {
						listView.collapseGroupWithAnimation(groupPosition);
						fromRotation = -180;
						toRotation = 0;
						
						groupBgRes = R.drawable.mll_item_bg;
					} else {
						listView.expandGroupWithAnimation(groupPosition);
		                fromRotation = 0;
		                toRotation = 180;
		                
		                groupBgRes = R.drawable.mll_group_ex;
					}
					final int bgRes = groupBgRes;
					//旋转分组指示图标，并在动画开始或结束时切换分组背景
					ObjectAnimator animator = ObjectAnimator.ofFloat(img, "rotation", fromRotation, toRotation);
					animator.setDuration(400);
					animator.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
							if (R.drawable.mll_group_ex == bgRes){
								panel.setBackgroundResource(bgRes);
							}
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							if (R.drawable.mll_item_bg == bgRes){
								panel.setBackgroundResource(bgRes);
							}
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
							
						}
					});
					animator.start();
					
					// Returning true stops ExpandableListView from toggling the group itself, so
					// groups only open and close through the animated calls above.
					return true;
				}
			});
			// expandedGroup must be a valid group index and must be set before the view is
			// created.
			listView.expandGroup(expandedGroup);
		}
		else
			listView.setVisibility(View.GONE);
		
	}

	public AnimatedExpandableListView.ExpandableAdapter createAdapter() {
		return new ArticleExpandableAdapter(channelTitles, childItems, getActivity());
	}

	public void addHeader(AnimatedExpandableListView listView) {
		if (content != null){
			// The exact text "banner" replaces the article header with a banner image that opens a
			// web page.
			if (content.equals("banner")){
				View header = LayoutInflater.from(getActivity()).inflate(R.layout.mll_layout_banner, null);
				ImageView imageView = header.findViewById(R.id.iv_banner);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						WebBrowserActivity.startBrowser(getActivity(), "https://shop.example/specialtemplate/speical/3438.html?channel=mllapp", "开运吉祥物");
					}
				});
				
				listView.addHeaderView(header);
				return;
			}
			
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_wenzhang, null);
			TextView headerTextView = view.findViewById(R.id.mll_base_text);
			
			CharSequence text = content;
			if (content.contains("html")){
				// Images are sized to the screen width less 90 dp.
				Spanned spanned = Html.fromHtml(content, UiUtils.createImageGetter(getActivity(), getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(getActivity(), 90)), null);
				text = spanned;
			}
			
			headerTextView.setText(text);
			listView.addHeaderView(view);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here; the fragment manager adds the returned
		// view.
		View view = inflater.inflate(R.layout.fragment_base_exlist, container,false);
		initViews(view);
		return view;
	}
	
	
	
}
