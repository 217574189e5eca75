/*
 * Shows four article pages in a tabbed pager, built through the pager base class hooks. Tabs and
 * fragments are filled in the same order, so each tab opens its matching page. onCreate sets the
 * tab colours before the base class runs, and afterwards logs every page selection to Umeng.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.MllDataLoader;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.TabTitles;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.TabItem;

/**
 * 猪年大使指南界面
 *
 */
public class MllYannianActivity extends PagerScrollerActivity {

	@Override
	public void initData() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_yanniandashizhinan_pig));
        setTopBarColor(R.color.mll_zhuse_hong);
	}

	@Override
	public void onRightButtonClick(ImageButton mButton) {
		ActivityNavigator.open(0, getContext());
	}
	
	@Override
	protected void initTabs() {
		// At least four titles are needed, because index 3 is read directly.
		String[] titles = getResources().getStringArray(R.array.mll_yannian_titles);
        tabs = new ArrayList<TabItem>();
        tabs.add(new TabItem(0, titles[0], R.color.mll_tab_textcolor_hong_sel));
        tabs.add(new TabItem(1, titles[1], R.color.mll_tab_textcolor_hong_sel));
        tabs.add(new TabItem(2, titles[2], R.color.mll_tab_textcolor_hong_sel));
        tabs.add(new TabItem(3, titles[3], R.color.mll_tab_textcolor_hong_sel));
	}

	@Override
	protected void initFragments() {
		fragments.add(new ArticleFragment(MllDataLoader.getYannianLichunTitles(getContext()), MllDataLoader.getYannianLichunTexts(getContext())));
		// The second page is a single article string, while the other pages are pairs of title and
		// text lists.
		fragments.add(new ArticleFragment(MllDataLoader.getYannianDashiArticle(getContext())));
		fragments.add(new ArticleFragment(MllDataLoader.getYannianXishuTitles(getContext()), MllDataLoader.getYannianXishuTexts(getContext())));
		fragments.add(new ArticleFragment(MllDataLoader.getYannianTaisuiTitles(getContext()), MllDataLoader.getYannianTaisuiTexts(getContext())));
		adapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	}

	public void onPayFinished() {
		setTabBgColorRes(R.color.mll_zhuse_hong);
        // Uses the yuncheng indicator drawable, where the other pagers in this package use the
        // shengxiao one.
        setCursorStyle(R.drawable.mll_yuncheng_titleindicator, getResources().getColor(R.color.mll_youbiao_hong));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onPayFinished();
		super.onCreate(savedInstanceState);

		// Labels are looked up by page index, so the array must cover all four pages.
		final String[] umengTitles = getResources().getStringArray(R.array.mll_yannian_titles_umeng);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				// Events use tabNames[0] as the id, the same array that the result screen reads at
				// index 2.
				MobclickAgent.onEvent(getContext(), TabTitles.tabNames[0], umengTitles[i]);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}
}
