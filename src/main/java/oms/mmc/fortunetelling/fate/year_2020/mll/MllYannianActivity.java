package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.DataProvider;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.AnalyticsEvents;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTabItem;

/**
 * Four-tab guide. Tab items in initFragments, fragments in initTabs and page titles in onCreate
 * all share one order and count.
 */
public class MllYannianActivity extends PagerScrollerActivity {

	@Override
	public void setupViews() { 
		getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_yanniandashizhinan_pig));
		setTopBarColor(R.color.mll_zhuse_hong);  
	}

	@Override
	public void setupRightButton(ImageButton button) { 
		ClickLogger.log(0, getActivityContext());
	}
 
	@Override
	protected void initTabs() {
		fragments.add(new ArticleFragment(DataProvider.getYannianLichunTitles(getActivityContext()), DataProvider.getYannianLichunTexts(getActivityContext())));
		// The second tab is a single article rather than title and text lists.
		fragments.add(new ArticleFragment(DataProvider.getYannianDashiArticle(getActivityContext())));
		fragments.add(new ArticleFragment(DataProvider.getYannianXishuTitles(getActivityContext()), DataProvider.getYannianXishuTexts(getActivityContext())));
		fragments.add(new ArticleFragment(DataProvider.getYannianTaisuiTitles(getActivityContext()), DataProvider.getYannianTaisuiTexts(getActivityContext())));
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	}

	@Override
	protected void initFragments() {
		// Needs at least four titles, otherwise titles[3] throws.
		String[] titles = getResources().getStringArray(R.array.year_2020_mll_yannian_titles); 
		tabItems = new ArrayList<MllTabItem>();
		tabItems.add(new MllTabItem(0, titles[0], R.color.mll_tab_textcolor_hong_sel));
		tabItems.add(new MllTabItem(1, titles[1], R.color.mll_tab_textcolor_hong_sel));
		tabItems.add(new MllTabItem(2, titles[2], R.color.mll_tab_textcolor_hong_sel));
		tabItems.add(new MllTabItem(3, titles[3], R.color.mll_tab_textcolor_hong_sel)); 
	}

	public void onPayFinished() {
		setIndicatorBackgroundColor(R.color.mll_zhuse_hong);
		setIndicatorCursors(R.drawable.mll_yuncheng_titleindicator, getResources().getColor(R.color.mll_youbiao_hong)); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate so the indicator colour and cursor are set when the base
		// onCreate runs.
		onPayFinished();// 需设置下
		super.onCreate(savedInstanceState);
		// This is the same array as the tab titles, so each analytics event carries the title of
		// the selected page.
		final String[] titles = getResources().getStringArray(R.array.year_2020_mll_yannian_titles);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
			
			@Override
			public void onPageSelected(int position) {
				MobclickAgent.onEvent(getActivityContext(), AnalyticsEvents.EVENT_IDS[0], titles[position]); 
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { 
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) { 
			}
		});
	} 
}
