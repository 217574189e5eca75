/*
 * Shows five pages, one BenMingFoKaiGuangFragment per index, starting at the page given by the
 * position extra. The pay model under the key BMF_KEY_CHICHEN is bound in onCreate. canOpenPage
 * and selectPage pass a page index to it. Its getSexagenaryDesc callback adds 100 merit and
 * rebuilds the pager on the page last selected. onPageSelected keeps currentPage in step with
 * swipes, so that rebuild lands on the right page.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;
import oms.mmc.payplugin.PayCallback;

public class BenMingFoKaiGuangActivity extends BaseMMCFragmentActivity implements ViewPager.OnPageChangeListener, PayCallback {
    private KaiGuangPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private MeritPayBase chickenModel;

    final String userNameKey = "user_name";
    final String userTimeKey = "user_time";
    private SharedPreferences preferences;
    private int currentPage;
    private int tempPersonId = -1;

    @Override
    protected void setupTopTitle(TextView textView) {
        super.setupTopTitle(textView);
        textView.setText(getString(R.string.benmingfo_name));
    }

    @Override
    public void getSexagenaryDesc(String sexagenaryDesc) {
        // A fresh adapter reloads the pages. An offscreen limit of 6 is above the five pages, so
        // all of them stay attached afterwards.
        MeritPayBase.addMerit(getActivity(), 100);
        pagerAdapter = new KaiGuangPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.setOffscreenPageLimit(6);

    }

    public boolean canOpenPage(int index) {
        return this.chickenModel.canBuy(index, this.getActivity());
    }

    @Override
    public void onPayCancelled() {

    }

    public void selectPage(int index) {
        this.chickenModel.onPaid(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.chickenModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestTopView(false);
        requestBottomView(false);
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, and -1 is mapped to 0. The remainder folds larger indexes onto
        // the five pages, so 7 opens page 2. Java's remainder keeps the sign, so other negative
        // values stay negative.
        currentPage = this.getIntent().getIntExtra("position", 0);
        if (currentPage == -1) {
            currentPage = 0;
        }
        currentPage = currentPage % 5;
        this.chickenModel = (MeritPayBase) getPayManager().getPayModel(getActivity(), "BMF_KEY_CHICHEN");
        this.chickenModel.onPreCreate(savedInstanceState);
        // This activity receives the pay callbacks, including getSexagenaryDesc.
        this.chickenModel.setPayListener(this);
        preferences = getActivity().getSharedPreferences("settings", MODE_PRIVATE);
        setContentView(R.layout.benmingfo_activity_kaiguang_chicken);
        viewPager = findViewById(R.id.kaiguang_viewpager);
        viewPager.setOnPageChangeListener(this);
        pagerAdapter = new KaiGuangPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.chickenModel.onPayBegin();
    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Tracked so a rebuild after payment returns to the page in view.
        currentPage = index;
    }

    /**
     * Fixed at five pages. getItem builds a new fragment for its index, while FragmentPagerAdapter
     * reuses fragments it already holds in the manager.
     */
    public static class KaiGuangPagerAdapter extends FragmentPagerAdapter {
        public KaiGuangPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Fragment getItem(int pageIndex) {
            return BenMingFoKaiGuangFragment.newInstance(pageIndex);
        }
    }

    @Override
    public void onPayFinished() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
