package oms.mmc.fortunetelling.fate.monkeyyear.mll.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.TabItemView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.TitleIndicator;
import oms.mmc.util.DensityUtil;

/**带标题指示器和ViewPager的分页Activity
 */
public abstract class PagerScrollerActivity extends MllFragmentActivity implements ViewPager.OnPageChangeListener {
	public ViewPager viewPager;
	private TitleIndicator titleIndicator;
	private int indicatorBgColor;//TitleIndicator中的背景色
	private int cursorColor;
	private int cursorResId;

	protected MainPagerAdapter pagerAdapter;
	protected ArrayList<TabItemView> tabs;
	protected ArrayList<Fragment> fragments;
	
	private int defaultTab = 0;
	protected abstract void initData();
	/**
	 * 初始化所有的tab
	 */
	protected abstract void initTabs() ;
	

	/**
	 * 初始化控件。并做一些配置工作
	 */
	private void onPayFinished(){
		// initData and initTabs must fill tabs and pagerAdapter before these are handed to the
		// indicator and pager below.
		initData();
		initTabs();
		
		// Zero means not set, so setCursorStyle and setIndicatorColor take effect only if called
		// before this runs.
		if (cursorResId != 0)
			titleIndicator.setCursor(cursorResId);
		if (cursorColor != 0)
			titleIndicator.setCursorColor(cursorColor);
		if (indicatorBgColor != 0)
			titleIndicator.setBackgroundColor(getResources().getColor(indicatorBgColor));

		titleIndicator.setTabs(tabs,viewPager);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		
		try{
			// defaultTab is always 0, so an empty tabs list ends in IndexOutOfBoundsException.
			if (defaultTab >= 0 && defaultTab < tabs.size()){
				titleIndicator.setDefaultTab(defaultTab);
				viewPager.setCurrentItem(defaultTab);
			}
			else{
				Log.v("default", String.valueOf(defaultTab));
				throw new IndexOutOfBoundsException();
			}
		}
		catch (NullPointerException e){
			throw e;
		}
		
		viewPager.setOffscreenPageLimit(4);//缓存更多的page
		titleIndicator.requestLayout();
	}

	@Override
	public void setTopBarColor(int color){
		super.setTopBarColor(color);
	}
	
	
	public void setCursorStyle(int cursorResId, int cursorColor){

		this.cursorResId = cursorResId;
		this.cursorColor = cursorColor;
	
	}

	/**
	 * 如果ViewPager还没有设置adapter，则调用{@link PagerScrollerActivity#onPayFinished() }
	 */
	@Override
	public void onEnterAnimEnd(){
		
		// The adapter check makes setup run once, since onEnterAnimEnd can fire on every onStart
		// when there is no animation.
		if (viewPager.getAdapter() == null){
			onPayFinished();
		}
	}

	public void setIndicatorColor(int color){
		indicatorBgColor = color;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragments = new ArrayList<Fragment>();
		setContentView(R.layout.activity_mll_pagerscroller);
		requestTopView(false);
		requestAds(false);
		titleIndicator = findViewById(R.id.title);
		viewPager = findViewById(R.id.vPager);
		
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	
		
		// Example: 1080 px wide pages, no margin, position 2 and a 540 px offset give a scroll
		// offset of 2700.
		titleIndicator.setScrollOffset((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);
	}
	
	@Override
	public void onPageSelected(int position) {
		titleIndicator.setCurrentTab(position);
	}
	
	@Override
	protected void onResume() {
		// This must come before super.onResume, which starts the entry animation with topOffset as
		// pixels; 104 dp at density 3 gives 312.
		topOffset = DensityUtil.dipToPx(getActivity(), 104);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
