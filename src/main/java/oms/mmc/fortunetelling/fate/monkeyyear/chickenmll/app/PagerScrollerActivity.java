package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.TabItem;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.TitleIndicator;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

/**
 * Tabs and pages are built lazily, once the entering animation has finished or at onStart for
 * non-animated screens.
 */
public abstract class PagerScrollerActivity extends MllFragmentActivity
		implements ViewPager.OnPageChangeListener {

	protected abstract void initTabs();

	protected abstract void prepareData();

	public ViewPager viewPager;
	private TitleIndicator titleIndicator;

	protected ArrayList<Fragment> fragments;
	protected MainPagerAdapter pagerAdapter;

	protected ArrayList<TabItem> tabs;

	private int tabBgColor;

	private int cursorRes;
	private int cursorColor;

	@Override
	public void setTopBarColor(int color) {
		super.setTopBarColor(color);
	}

	public void setCursorStyle(int res, int color) {
		cursorRes = res;
		cursorColor = color;
	}

	@Override
	public void onAnimFinished() {
		// A null adapter means the tabs are not built yet. This guards against onStart calling
		// onAnimFinished again after a restart.
		if (viewPager.getAdapter() == null)
			onPayFinished();
	}

	public void setTabBgColor(int color) {
		tabBgColor = color;
	}

	/**
	 * prepareData runs before initTabs. Between them, subclasses must fill tabs and assign
	 * pagerAdapter, since both are used below.
	 */
	private void onPayFinished() {
		prepareData();
		initTabs();
		// Zero means not set, and the indicator keeps its own default.
		if(cursorRes!=0){
			titleIndicator.setCursor(cursorRes);
		}
		if(cursorColor!=0){
			titleIndicator.setCursorColor(cursorColor);
		}
		if(tabBgColor!=0){
			titleIndicator.setBackgroundColor(getResources().getColor(tabBgColor));
		}
		titleIndicator.setupTabs(tabs, viewPager);
		viewPager.setAdapter(pagerAdapter);
		// The limit stays at 1 while the default tab is selected and is raised to 4 afterwards.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		try {
			// An out-of-range tabId, for example 3 with three tabs, throws
			// IndexOutOfBoundsException, which the catch below does not handle.
			if(tabId<0 || tabId>=tabs.size()){
				Log.v("default", tabId+"");
				throw new IndexOutOfBoundsException();
			}
			titleIndicator.setDefaultTab(tabId);
			viewPager.setCurrentItem(tabId);
		} catch (NullPointerException e) {
			throw e;
		}
		viewPager.setOffscreenPageLimit(4);
		titleIndicator.requestLayout();
	}

	private int tabId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragments = new ArrayList<Fragment>();
		// super.onCreate has already inflated the base layout, so this layout lands inside its
		// content area.
		setContentView(R.layout.activity_mll_pagerscroller_chicken);
		requestTopView(false);
		requestAds(false);
		titleIndicator = findViewById(R.id.title_chicken);
		viewPager = findViewById(R.id.vPager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Absolute scroll in pixels. For example, page 2 with width 1080, margin 0 and 540 px
		// scrolled gives 2*1080+540 = 2700.
		titleIndicator.setOffset(position
				* (viewPager.getWidth() + viewPager.getPageMargin()) + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		titleIndicator.setCurrentTab(position);
	}

	@Override
	protected void onResume() {
		// Set before super.onResume, which starts the entering animation with it. At density 3,
		// 104 dp is 312 px.
		offsetHeight = DensityUtil.dip2px(getActivity(),
				104.0F);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	

}
