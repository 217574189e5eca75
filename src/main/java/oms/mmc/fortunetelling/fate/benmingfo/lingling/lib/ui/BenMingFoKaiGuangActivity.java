/*
 * Shows five KaiGuangFragment pages in a ViewPager, starting from the page given by the "position"
 * extra, and forwards lifecycle and payment events to a controller. isPageOpen and selectPage pass
 * page questions and selections to that controller. When a payment succeeds, getSexagenaryDesc
 * adds 100 through BaseGongdeActivity.addGongde and rebuilds the pager on the page the user was
 * viewing.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;
import oms.mmc.payplugin.PayCallback;

/**
 * 五尊主页面
 */
public class BenMingFoKaiGuangActivity extends BaseMMCFragmentActivity implements ViewPager.OnPageChangeListener, PayCallback {
	final String userNameKey = "user_name";
	final String userTimeKey = "user_time";
	/**
	 * Updated by onPageSelected so the rebuild after payment can return to the visible page.
	 */
	private int currentPosition;
	private SharedPreferences preferences;
	private ViewPager viewPager;
	private PageAdapter pagerAdapter;

	private BaseGongdeActivity controller;

	private int pendingPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestTopView(false);
		requestAdView(false);
		super.onCreate(savedInstanceState);

		currentPosition = this.getIntent().getIntExtra("position", 0);
		// A missing extra (-1) becomes page 0, and the modulo folds larger values into the five
		// pages: 7 becomes 2.
		if (currentPosition == -1)
			currentPosition = 0;
		currentPosition = currentPosition % 5;
		
		controller = (BaseGongdeActivity) getVersionManager().obtain(getActivity(), "BMF_KEY_DOG");
		controller.onPreCreate(savedInstanceState);
		controller.setPayListener(this);

		preferences = getActivity().getSharedPreferences("settings",  
				Activity.MODE_PRIVATE);

		setContentView(R.layout.benmingfo_activity_kaiguang);
		viewPager = findViewById(R.id.kaiguang_viewpager);
		viewPager.setOnPageChangeListener(this);
		pagerAdapter = new PageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);
	}
	
	@Override
	protected void setupTopTitle(TextView titleView) {
		super.setupTopTitle(titleView);
		titleView.setText(getString(R.string.benmingfo_name));
	}
	
	/**
	 * Calls the controller's onPayBegin after the base teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.onPayBegin();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		this.currentPosition = position;
	}

	@Override
	public void getSexagenaryDesc(String desc) {
		BaseGongdeActivity.addGongde(getActivity(), 100);
		// Setting a new adapter makes the pager rebuild its pages. ViewPager resets to the first
		// item on setAdapter, so the saved page is selected again. An offscreen limit of 6 keeps
		// all five pages alive.
		pagerAdapter = new PageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOffscreenPageLimit(6);
	}
	
	@Override
	public void onPayFinished() {
		
	}

	@Override
	public void onPayCancelled() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fixed at five pages, each built by KaiGuangFragment.newInstance with its own index.
	 */
	public static class PageAdapter extends FragmentPagerAdapter{
		public PageAdapter(
				FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return KaiGuangFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return 5;
		}
	}
	
	/**
	 * A page counts as open when the controller's canBuy returns true for that index.
	 */
	public boolean isPageOpen(int position){
		return controller.canBuy(position, getActivity());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void selectPage(int position){
		controller.onGoodsSelected(position);
	}
}
