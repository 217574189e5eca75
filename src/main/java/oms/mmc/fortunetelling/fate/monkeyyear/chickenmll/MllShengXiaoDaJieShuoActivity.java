/*
 * Pager screen with four article tabs for the zodiac explanations, styled pink through the
 * PagerScrollerActivity hooks. The tab colour and cursor are set before the base onCreate runs.
 * initTabs and prepareData then supply matching tab labels and fragments by index.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.os.Bundle;
import android.widget.ImageButton;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.DataLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.TabItem;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * 大解说 对应生肖的
 */
public class MllShengXiaoDaJieShuoActivity extends PagerScrollerActivity {

	@Override
	public void initLayout() {
		
		getTopBar().getTopTextView().setText(getString(R.string.mll_sxyc_dajiesuo_chicken));
		setTopBarColor(R.color.mll_zhuse_fenhong);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		initTabStyle();
		
		super.onCreate(savedInstanceState);		
		// Set after super.onCreate, so it applies once the base activity is created.
		setAnimActivity(false);
	}
	
	public void initTabStyle() {	
		setTabBgColor(R.color.mll_zhuse_fenhong);
		setCursorStyle(R.drawable.mll_shengxiao_titleindicator, getResources().getColor(R.color.mll_youbiao_fenhong));
	}

	@Override
	public void onShareClick(ImageButton shareButton) {
		// Shares the image stored at index 2 of the ShareHelper set.
		ShareHelper.shareImageByIndex(2, getContext());
	}

	/**
	 * Four tabs use titles[0..3] from the string array, so the array must hold at least four
	 * entries.
	 */
	@Override
	protected void initTabs() {
		String[] titles = getResources().getStringArray(
				R.array.mll_xydjs_title_chicken);
		tabs = new ArrayList<TabItem>();
		tabs.add(new TabItem(0, titles[0], R.color.mll_tab_textcolor_fenghong_sel));
		tabs.add(new TabItem(1, titles[1], R.color.mll_tab_textcolor_fenghong_sel));
		tabs.add(new TabItem(2, titles[2], R.color.mll_tab_textcolor_fenghong_sel));
		tabs.add(new TabItem(3, titles[3], R.color.mll_tab_textcolor_fenghong_sel));
	}

	/**
	 * Fragments are added in tab order. Tabs 0, 2 and 3 get title and content lists from
	 * DataLoader, while tab 1 gets a single string resource.
	 */
	@Override
	protected void prepareData() {
		fragments.add(new ArticleFragment(DataLoader.getXyzsTitles(getContext()),
				DataLoader.getXyzsContents(getContext())));
		fragments.add(new ArticleFragment(getString(
				R.string.mll_djs_whxz_content_chicken)));
		fragments.add(new ArticleFragment(
				DataLoader.getXgfxTitles(getContext()),
				DataLoader.getXgfxContents(getContext())));
		fragments.add(new ArticleFragment(
				DataLoader.getGaimingTitles(getContext()),
				DataLoader.getGaimingContents(getContext())));

		pagerAdapter = new MainPagerAdapter(this,
				getSupportFragmentManager(), fragments);
	}

}
