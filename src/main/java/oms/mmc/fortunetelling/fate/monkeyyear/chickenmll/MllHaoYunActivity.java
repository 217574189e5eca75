/*
 * Shows four tabs of articles in a blue theme, and each tab is an ArticleFragment built from
 * titles and texts taken from DataLoader. initTabs and prepareData must produce the same number of
 * entries in the same order, because tab n shows fragment n. Every page selection is reported to
 * analytics.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.DataLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.TabItem;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllHaoYunActivity extends PagerScrollerActivity {

	@Override
	public void initLayout() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_haoyunfengshuizhen));
		setTopBarColor(R.color.mll_zhuse_lan);
	}

	@Override
	public void onShareClick(ImageButton shareButton) {
		ShareHelper.shareImageByIndex(1, getActivity());
	}

	@Override
	protected void initTabs() {
		// The array needs at least four entries, or the lines below throw
		// ArrayIndexOutOfBoundsException.
		String[] tabTexts = getResources().getStringArray(R.array.mll_haoyun_titles_chicken);

		tabs = new ArrayList<TabItem>();
		tabs.add(new TabItem(0, tabTexts[0], R.color.mll_tab_textcolor_lan_sel));
		tabs.add(new TabItem(1, tabTexts[1], R.color.mll_tab_textcolor_lan_sel));
		tabs.add(new TabItem(2, tabTexts[2], R.color.mll_tab_textcolor_lan_sel));
		tabs.add(new TabItem(3, tabTexts[3], R.color.mll_tab_textcolor_lan_sel));
	}

	@Override
	protected void prepareData() {
		// The fourth tab's data is loaded first but added last, so page order still follows the
		// tab order.
		String freeText = DataLoader.getJianyiArticle(getActivity());
		List<String> freeTitles = DataLoader.getJianyiFengshuiTitles(getActivity());
		List<String> freeTexts = DataLoader.getJianyiFengshuiTexts(getActivity());
		fragments.add(new ArticleFragment(DataLoader.getHaoyunBujuTitles(getActivity()), DataLoader.getHaoyunBujuTexts(getActivity())));
		fragments.add(new ArticleFragment(DataLoader.getJiajuTitles(getActivity()), DataLoader.getJiajuTexts(getActivity())));
		// This fragment and the last one use the three-argument form, where the leading article
		// string comes before the titles and texts.
		fragments.add(new ArticleFragment(DataLoader.getBangonshiArticle(getActivity()),
				DataLoader.getBgsfsTitles(getActivity()), DataLoader.getBangonshiTexts(getActivity())));
		fragments.add(new ArticleFragment(freeText, freeTitles, freeTexts));
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	}

	public void applyTheme() {
		setTabBgColor(R.color.mll_zhuse_lan);
		setCursorStyle(R.drawable.mll_haoyun_titleindicator, getResources().getColor(R.color.mll_youbiao_lan));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab background and cursor are set before super.onCreate, the same order as in
		// MllGeRenResultActivity.
		applyTheme();
		super.onCreate(savedInstanceState);
		final String[] titles = getResources().getStringArray(R.array.mll_haoyun_titles_umeng);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The event is MenuTitles.titles[1] and the label is the umeng title at the
				// selected position, so mll_haoyun_titles_umeng needs at least four entries.
				MobclickAgent.onEvent(getActivity(), MenuTitles.titles[1], titles[position]);
			}});
	}
	

}
