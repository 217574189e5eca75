/*
 * Shows four article pages in a tabbed pager, built through the pager base class hooks initTabs,
 * initFragments and initData. initTabs and initFragments fill their lists in the same order, so
 * tab n opens page n. onCreate applies the tab colours before handing control to the base class.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.os.Bundle;
import android.widget.ImageButton;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.MllDataLoader;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.TabItem;

/**
 * 十二生肖大解说，共四部分
 */
public class MllShengXiaoDaJieShuoActivity extends PagerScrollerActivity {

	@Override
	public void initData() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_sxyc_dajiesuo_pig));
        setTopBarColor(R.color.mll_zhuse_fenhong);
	}

	@Override
	public void onRightButtonClick(ImageButton mButton) {
		ActivityNavigator.open(2, getContext());
	}
	
	@Override
	protected void initTabs() {
		// The title array must hold at least four entries, because index 3 is read directly and a
		// shorter array throws ArrayIndexOutOfBoundsException. All four tabs share one selected
		// text colour.
		String[] titles = getResources().getStringArray(R.array.mll_xydjs_title_pig);
        tabs = new ArrayList<TabItem>();
        tabs.add(new TabItem(0, titles[0], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(1, titles[1], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(2, titles[2], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(3, titles[3], R.color.mll_tab_textcolor_fenghong_sel));
	}

	@Override
	protected void initFragments() {
		// Pages are added in tab order. The second page uses the single-string constructor with
		// one text resource, while the others pass parallel title and content lists from the
		// loader.
		fragments.add(new ArticleFragment(MllDataLoader.getXingyunTitles(getContext()), MllDataLoader.getXingyunContents(getContext())));
		fragments.add(new ArticleFragment(getString(R.string.mll_djs_whxz_conten_pig)));
		fragments.add(new ArticleFragment(MllDataLoader.getXgfxTitles(getContext()), MllDataLoader.getXgfxContents(getContext())));
		fragments.add(new ArticleFragment(MllDataLoader.getGaimingTitles(getContext()), MllDataLoader.getGaimingContents(getContext())));
		
		// The adapter is created only after all four fragments are in the list, and it wraps that
		// same list.
		adapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	}

	public void onPayFinished() {
		setTabBgColorRes(R.color.mll_zhuse_fenhong);
        setCursorStyle(R.drawable.mll_shengxiao_titleindicator, getResources().getColor(R.color.mll_youbiao_fenhong));		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tab colours and cursor style are set before super.onCreate, so they are already in place
		// for anything the base class builds there.
		onPayFinished();
		super.onCreate(savedInstanceState);
		setAnimIn(false);
	}
}
