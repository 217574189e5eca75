package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.os.Bundle;
import android.widget.ImageButton;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.DataProvider;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTabItem;

/**
 * Four-tab article screen. Each tab item in initFragments pairs with the fragment at the same
 * position in initTabs, so both lists keep the same order and length.
 */
public class MllShengXiaoDaJieShuoActivity extends PagerScrollerActivity {

	@Override
	public void setupViews() {
		getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_sxyc_dajiesuo_pig));
		setTopBarColor(R.color.mll_zhuse_fenhong);
	}

	@Override
	public void setupRightButton(ImageButton button) {
		ClickLogger.log(2,getActivityContext());
	}

	@Override
	protected void initTabs() {
		fragments.add(new ArticleFragment(DataProvider.getXydjsTitles(getActivityContext()), DataProvider.getXydjsContents(getActivityContext())));
		// The second tab holds a single text instead of title and content lists.
		fragments.add(new ArticleFragment(getString(R.string.year_2020_mll_djs_whxz_conten_pig)));
		fragments.add(new ArticleFragment(DataProvider.getXgfxTitles(getActivityContext()), DataProvider.getXgfxContents(getActivityContext())));
		fragments.add(new ArticleFragment(DataProvider.getGaimingTitles(getActivityContext()), DataProvider.getGaimingContents(getActivityContext())));
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	}

	@Override
	protected void initFragments() {
		// The title array needs at least four entries, otherwise titles[3] throws.
		String[] titles = getResources().getStringArray(R.array.year_2020_mll_xydjs_title_pig);
		tabItems = new ArrayList<MllTabItem>();
		tabItems.add(new MllTabItem(0, titles[0], R.color.mll_tab_textcolor_fenghong_sel));
		tabItems.add(new MllTabItem(1, titles[1], R.color.mll_tab_textcolor_fenghong_sel));
		tabItems.add(new MllTabItem(2, titles[2], R.color.mll_tab_textcolor_fenghong_sel));
		tabItems.add(new MllTabItem(3, titles[3], R.color.mll_tab_textcolor_fenghong_sel));
	}

	public void onPayFinished() {
		setIndicatorBackgroundColor(R.color.mll_zhuse_fenhong);
		setIndicatorCursors(R.drawable.mll_shengxiao_titleindicator, getResources().getColor(R.color.mll_youbiao_fenhong));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// Runs before super.onCreate so the indicator colour and cursor are already set when the
		// base onCreate runs.
		onPayFinished();// 需设置下
		super.onCreate(savedInstanceState);
		setAnimEnabled(false);
	}

}
