/*
 * Builds a four-tab article pager on top of PagerScrollerActivity by filling in its hooks.
 * initTabs makes the four tabs from a string array, and initData makes four ArticleFragments in
 * the same order, so tab i shows fragment i. initIndicator is called before super.onCreate and
 * setAnimated(false) after it.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.os.Bundle;
import android.widget.ImageButton;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ContentLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.TabItemView;

/**
 * 生肖大解说页面
 *
 */
public class MllShengXiaoDaJieShuoActivity extends PagerScrollerActivity {

	@Override
	public void initView() {
		// Sets the title text and the top-bar color for this screen.
		getTopBar().getTopTextView().setText(getString(R.string.mll_sxyc_dajiesuo));
		setTopBarColor(R.color.mll_zhuse_fenhong);
	}

	@Override
	public void onShare(ImageButton button) {
		ShareHelper.shareWelcomeImage(2,getContext());
	}
	
	@Override
	protected void initTabs() {
		// The title array needs at least four entries, or indexing titles[3] throws.
		String[] titles = getResources().getStringArray(R.array.mll_xydjs_title);
		tabs = new ArrayList<TabItemView>();
		tabs.add(new TabItemView(0, titles[0], R.color.mll_tab_textcolor_fenghong_sel));
		tabs.add(new TabItemView(1, titles[1], R.color.mll_tab_textcolor_fenghong_sel));
		tabs.add(new TabItemView(2, titles[2], R.color.mll_tab_textcolor_fenghong_sel));
		tabs.add(new TabItemView(3, titles[3], R.color.mll_tab_textcolor_fenghong_sel));
	}

	@Override
	protected void initData() {
		// Fragment order must match tab order; the second tab shows one whole string, and the
		// others show paired title and content lists from ContentLoader.
		fragments.add(new ArticleFragment(ContentLoader.getXydjsTitles(getContext()), ContentLoader.getXydjsContents(getContext())));
		fragments.add(new ArticleFragment(getString(R.string.mll_djs_whxz_content)));
		fragments.add(new ArticleFragment(ContentLoader.getXgfxTitles(getContext()), ContentLoader.getXgfxContents(getContext())));
		fragments.add(new ArticleFragment(ContentLoader.getGaimingTitles(getContext()), ContentLoader.getGaimingContents(getContext())));
		// The pager adapter is built only after all four fragments are added to the inherited
		// list.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	}
	public void initIndicator() {
		setIndicatorColor(R.color.mll_zhuse_fenhong);
		setCursorStyle(R.drawable.mll_shengxiao_titleindicator, getResources().getColor(R.color.mll_youbiao_fenhong));
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The indicator color and cursor style are set before the base onCreate runs.
		initIndicator();
		super.onCreate(savedInstanceState);
		setAnimated(false);
	}
	

}
