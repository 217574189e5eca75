/*
 * Shows four tabbed article pages whose titles and texts come from ContentLoader, colours the top
 * bar, indicator and cursor, shares a welcome image, and reports each selected page to Umeng
 * analytics. initTabs and initData fill the inherited tabs, fragments and pagerAdapter in matching
 * order. onCreate applies the indicator styling before super.onCreate and registers the page
 * listener after it.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ContentLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.TabItemView;

public class MllHaoYunActivity extends PagerScrollerActivity{

	@Override
	public void initView() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_haoyunfengshuizhen));
		setTopBarColor(R.color.mll_zhuse_lan);
	}
	
	@Override
	public void onShare(ImageButton button) {
		ShareHelper.shareWelcomeImage(1, getContext());
	}
	
	@Override
	protected void initTabs() {
		// Needs at least four names in R.array.mll_haoyun_titles; each tab gets its index and the
		// same selected text colour.
		String[] tabNames = getResources().getStringArray(R.array.mll_haoyun_titles);
		tabs = new ArrayList<TabItemView>();
		tabs.add(new TabItemView(0,tabNames[0],R.color.mll_tab_textcolor_lan_sel));
		tabs.add(new TabItemView(1,tabNames[1],R.color.mll_tab_textcolor_lan_sel));
		tabs.add(new TabItemView(2,tabNames[2],R.color.mll_tab_textcolor_lan_sel));
		tabs.add(new TabItemView(3,tabNames[3],R.color.mll_tab_textcolor_lan_sel));
	}
	
	@Override
	protected void initData() {
				// Fragments are added in tab order, so page i matches tabNames[i]; the last two
				// pages also take a leading article string along with their titles and texts.
				String jianyi = ContentLoader.getJianYiArticle(getContext());
				List<String> jTitles =  ContentLoader.getJianYiFengShuiTitles(getContext());
				List<String> jTexts =  ContentLoader.getJianYiFengShuiTexts(getContext());
				fragments.add(new ArticleFragment(ContentLoader.getBuJuTitles(getContext()), ContentLoader.getHaoyunBujuText(getContext())));
				fragments.add(new ArticleFragment(ContentLoader.getJiaJuTitles(getContext()), ContentLoader.getJiaJuTexts(getContext())));
				fragments.add(new ArticleFragment(ContentLoader.getBangOnShiArticle(getContext()), 
						ContentLoader.getJianYiBgsFsTitles(getContext()), ContentLoader.getBangOnShiTexts(getContext())));
				fragments.add(new ArticleFragment(jianyi, jTitles, jTexts));
				pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(),
						fragments);
	}
	
	/**
	 * Sets the indicator colour and the cursor drawable and colour from resources.
	 */
	public void onPayFinished() {
		setIndicatorColor(R.color.mll_zhuse_lan);
		setCursorStyle(R.drawable.mll_haoyun_titleindicator,getResources().getColor(R.color.mll_youbiao_lan));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the styling values are set before the inherited creation
		// runs.
		onPayFinished();
		super.onCreate(savedInstanceState);
		final String[] umengtitles = getResources().getStringArray(R.array.mll_haoyun_titles_umeng);
		// Registered after super.onCreate returns; each selection sends an event named by
		// MenuTitles.menuTitles[1] with the page's label from mll_haoyun_titles_umeng, so that
		// array needs an entry for each of the four pages.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				MobclickAgent.onEvent(getContext(), MenuTitles.menuTitles[1], umengtitles[position]);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
}
