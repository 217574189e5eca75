package oms.mmc.fortunetelling.fate.pigyear.mll.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.TabItem;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.TitleIndicator;
import oms.mmc.util.DensityUtil;

public abstract class PagerScrollerActivity extends MllFragmentActivity implements ViewPager.OnPageChangeListener {

	/**
	 * 初始化tabs,tabs用于设置title<br/>
	 * 这一方法必须由您实现
	 */
	protected abstract void initTabs();
	
	/**
	 * 初始化fragment，这一方法必须由您实现，<br/>
	 * 每一个fragment应当在{@link #fragments}有所保存，
	 * 否则将可能导致问题
	 */
	protected abstract void initFragments();
	
	/**
	 * 背景资源文件id 
	 */
	private int tabBgColorRes;
	protected MainPagerAdapter adapter;
	/**
	 * tab的集合，用来初始化标题时有所必要
	 */
	protected ArrayList<TabItem> tabs;
	protected ArrayList<Fragment> fragments;
	private int cursorRes;
	private int cursorColorRes;
	public ViewPager viewPager;
	private TitleIndicator indicator;
	private int defaultTab = 0;
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate already calls initData, before fragments, viewPager and indicator are set
		// here.
		super.onCreate(savedInstanceState);
		fragments = new ArrayList<Fragment>();
		// Goes into the content pane of the base layout, through the override.
		setContentView(R.layout.pig_activity_mll_pagerscroller);
		setTitleBarEnabled(false);
    	setAdEnabled(false);
		indicator = findViewById(R.id.title);
		viewPager = findViewById(R.id.vPager);
	}
	
	/**
	 * 待fragment准备完毕，初始化PagerScroller
	 */
	private void onPayFinished(){
		// Subclasses must create adapter and tabs here, since both are used right below.
		initFragments();
		initTabs();
		// Zero means unset, and the indicator keeps its own style.
		if(cursorRes != 0)
			indicator.setCursor(cursorRes);
		if(cursorColorRes != 0)
			indicator.setCursorColor(cursorColorRes);
		if(tabBgColorRes != 0)
			indicator.setBackgroundColor(getResources().getColor(tabBgColorRes));
		indicator.setTabs(tabs, viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		try{
			// Only NullPointerException is caught and rethrown, so an out-of-range tab propagates.
			// With empty tabs, defaultTab 0 fails because 0 >= 0.
			if(defaultTab < 0 || defaultTab >= tabs.size()) {
				Log.v("default", String.valueOf(defaultTab));
				throw new IndexOutOfBoundsException();
			}
			indicator.setDefaultTab(defaultTab);
			viewPager.setCurrentItem(defaultTab);
		}catch (NullPointerException e) {
			throw e;
		}
		// ViewPager keeps this many pages alive on each side of the current one.
		viewPager.setOffscreenPageLimit(4);
		indicator.requestLayout();
	}
	
	@Override
	public void setTopBarColor(int topBarColorRes) {
		
		super.setTopBarColor(topBarColorRes);
	}
	/**
	 * 设置
	 * @param cursorRes 游标样式
	 * @param cursorColorRes 游标颜色
	 */
	public void setCursorStyle(int cursorRes, int cursorColorRes){
		this.cursorRes = cursorRes;
		this.cursorColorRes = cursorColorRes;
	}
	/**
	 * ViewPager尚未设置adapter时执行onPayFinished
	 */
	@Override
	public void onReady() {
		// Guards against repeated onReady calls so the pager is set up only once.
		if(viewPager.getAdapter() == null){
			onPayFinished();	
		}
	}
	
	/**
	 * 设置tab的颜色
	 * @param tabBgColorRes 标题背景颜色的资源id
	 */
	public void setTabBgColorRes(int tabBgColorRes) {
		this.tabBgColorRes = tabBgColorRes;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int currentPage, float percent, int congfigChange) {
		// The third argument is the pixel offset within the page. Page 2, width 1080, margin 0 and
		// offset 540 give 2700.
		indicator.setPositionOffset(currentPage * (viewPager.getWidth() + viewPager.getPageMargin()) + congfigChange);
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setCurrentTab(position);
	}
	@Override
	protected void onResume() {
		// Set before super.onResume, which may start the entry animation that reads topOffset as
		// pixels.
		topOffset = DensityUtil.dipToPx(getActivity(), 104.0f);
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

}
