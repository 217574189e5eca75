/*
 * Shows four swipeable article tabs for the yannian guide under a red theme. initTabs and
 * prepareData must stay in step: tab i labels fragment i, and position i in the analytics array
 * names that same page. onCreate sets the tab colours before super.onCreate, then attaches a pager
 * listener after it, which logs an analytics event for each page selected.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.DataLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.TabItem;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllYannianActivity extends PagerScrollerActivity {

	@Override
	public void initLayout() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_yanniandashizhinan_chicken));
		setTopBarColor(R.color.mll_zhuse_hong);
	}

	@Override
	public void onShareClick(ImageButton v) {
		ShareHelper.shareImageByIndex(0, getContext());
	}

	@Override
	protected void initTabs() {
		// The titles array needs at least four entries. Each becomes a tab whose id equals its
		// page position.
		String[] titles = getResources().getStringArray(R.array.mll_yannian_titles_chicken);
		tabs = new ArrayList<TabItem>();
		tabs.add(new TabItem(0, titles[0], R.color.mll_tab_textcolor_hong_sel));
		tabs.add(new TabItem(1, titles[1], R.color.mll_tab_textcolor_hong_sel));
		tabs.add(new TabItem(2, titles[2], R.color.mll_tab_textcolor_hong_sel));
		tabs.add(new TabItem(3, titles[3], R.color.mll_tab_textcolor_hong_sel));
	}

	@Override
	protected void prepareData() {
		// The fragments are added in tab order. Pages 1, 3 and 4 use separate title and text
		// lists, and page 2 is built from a single article value.
		fragments.add(new ArticleFragment(DataLoader.getYannianLichunTitles(getContext()), DataLoader.getYannianLichunTexts(getContext())));
		fragments.add(new ArticleFragment(DataLoader.getYannianDashiArticle(getContext())));
		fragments.add(new ArticleFragment(DataLoader.getYannianXishuTitles(getContext()), DataLoader.getYannianXishuTexts(getContext())));
		fragments.add(new ArticleFragment(DataLoader.getYannianTaisuiTitles(getContext()), DataLoader.getYannianTaisuiTexts(getContext())));

		// The adapter gets the fully filled fragment list, so all pages have to be added before
		// this line.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	}

	/**
	 * Applies the red tab background and cursor indicator. It is called at the start of onCreate,
	 * before the base class's onCreate runs.
	 */
	public void onPayFinished() {
		setTabBgColor(R.color.mll_zhuse_hong);
		setCursorStyle(R.drawable.mll_yuncheng_titleindicator, getResources().getColor(R.color.mll_youbiao_hong));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onPayFinished();
		super.onCreate(savedInstanceState);
		final String[] umengTitles = getResources().getStringArray(R.array.mll_yannian_titles_umeng);
		// The pager is used only after super.onCreate. The analytics label array must have an
		// entry for each of the four positions.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Logs under the first menu title, with the selected page's label as the event
				// value.
				MobclickAgent.onEvent(getContext(), MenuTitles.titles[0], umengTitles[position]);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
