/*
 * Shows five KaiGuangFragment pages in a ViewPager and tracks the selected page. onCreate
 * normalizes the "position" extra, gets the shared MeritPayBase controller under "BMF_KEY_2020"
 * and registers as its pay listener. On getSexagenaryDesc it adds 100 merit and installs a new
 * adapter, restoring the current page. notifyPage and checkPage pass a page index through to the
 * controller's selection and purchase check.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base.MeritPayBase;
import oms.mmc.payplugin.PayCallback;

public class BenMingFoKaiGuangActivity extends BaseMMCFragmentActivity implements
        ViewPager.OnPageChangeListener, PayCallback {
    private ViewPager viewPager;
    private int currentPosition;
    private SharedPreferences prefs;

    private FragmentsAdapter pagerAdapter;
    final String userNameKey = "user_name";
    final String userTimeKey = "user_time";
    private int personIndex = -1;

    private MeritPayBase controller;
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void setupTopTitle(TextView tv) {
        super.setupTopTitle(tv);
        tv.setText(getString(R.string.year_2020_benmingfo_name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both bars are disabled before super.onCreate.
        setTitleBarEnabled(false);
        setBottomBarEnabled(false);
        super.onCreate(savedInstanceState);
        currentPosition = getIntent().getIntExtra("position", 0);
        if (currentPosition == -1) {
            currentPosition = 0;
        }
        // For example, an extra of 7 opens page 2, and -1 or a missing extra opens page 0. Java's
        // % keeps the sign, so a value below -1 stays negative.
        currentPosition = currentPosition %5;
        controller = (MeritPayBase)getControllerManager().getController(getActivity(), "BMF_KEY_2020");
        controller.onPreCreate(savedInstanceState);
        controller.setPayListener(this);
        prefs = getActivity().getSharedPreferences("settings", 0);
        setContentView(R.layout.year_2020_benmingfo_activity_kaiguang);
        this.viewPager = ((ViewPager) findViewById(R.id.kaiguang_viewpager));
        this.viewPager.addOnPageChangeListener(this);
        pagerAdapter = new FragmentsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(currentPosition);

    }

    public void notifyPage(int position) {
        controller.onServerSelected(position);

    }



    public boolean checkPage(int position) {
        // Returns the controller's purchase check for that page index.
        return controller.canBuy(position, getActivity());
    }

    @Override
    protected void onDestroy() {
        // The controller is told before the base class tears down the activity.
        controller.onPayBegin();
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Kept current so that rebuilding the adapter can return to the same page.
        currentPosition = i;
    }

    @Override
    public void getSexagenaryDesc(String s) {
        // Adds 100 merit, then replaces the adapter. Setting an adapter resets the pager's current
        // item, so currentPosition is reapplied afterwards.
        MeritPayBase.addMerit(getActivity(), 100);
        pagerAdapter = new FragmentsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(currentPosition);
        // A limit of 6 is above the five pages, so every page stays loaded.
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

    public static class FragmentsAdapter extends FragmentPagerAdapter {

        public FragmentsAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            // Pages 0 to 4, matching the mod-5 position from onCreate.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a KaiGuangFragment built from its index.
            return KaiGuangFragment.newInstance(position);
        }
    }
}
