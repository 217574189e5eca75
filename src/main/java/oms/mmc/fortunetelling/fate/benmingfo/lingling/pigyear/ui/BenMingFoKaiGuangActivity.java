/*
 * Hosts a five-page ViewPager of KaiGuangFragment pages that starts at the intent's position extra
 * reduced to 0–4. It fetches the BuddhaBlessingPay plugin under BMF_KEY, forwards activity results
 * to it, and exposes selectPage and hasPageData, which delegate to it. When the plugin calls
 * getSexagenaryDesc, 100 merit is added and a new adapter is installed on the same current page,
 * which onPageSelected keeps up to date.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay;
import oms.mmc.payplugin.PayCallback;

public class BenMingFoKaiGuangActivity extends BaseMMCFragmentActivity implements ViewPager.OnPageChangeListener, PayCallback {

    private SharedPreferences settings;
    private ViewPager viewPager;
    private int currentPage;
    private KaiGuangPagerAdapter pagerAdapter;
    final String userNameKey = "user_name";
    final String userTimeKey = "user_time";
    private BuddhaBlessingPay dataFragment;
    private int initialPosition = -1;

    public void selectPage(int position) {
        // The page position is passed to the plugin unchanged as the amount index.
        dataFragment.onAmountSelected(position);
    }

    @Override
    protected void setTitleView(TextView textView) {
        super.setTitleView(textView);
        textView.setText(getString(R.string.benmingfo_name));
    }

    @Override
    public void getSexagenaryDesc(String SexagenaryDesc) {
        BuddhaBlessingPay.addMerit(getActivity(), 100);
        // Installing a new adapter makes the pager ask for its pages again after merit changes.
        pagerAdapter = new KaiGuangPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        // A limit of 6 exceeds the five pages, so every page stays alive beside the current one.
        viewPager.setOffscreenPageLimit(6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setTitleBarEnabled(false);
    	setStatusBarEnabled(false);

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        currentPage = intent.getIntExtra("position", 0);
        // A missing page index falls back to 0, and 7 wraps to 2 through the modulo below.
        if (currentPage == -1) {
            currentPage = 0;
        }
        currentPage %= 5;

        dataFragment = (BuddhaBlessingPay) getPluginManager().getPlugin(getActivity(), "BMF_KEY");
        dataFragment.onPreCreate(savedInstanceState);
        dataFragment.setPayListener(this);

        settings = getActivity().getSharedPreferences("settings", 0);

        setContentView(R.layout.benmingfo_activity_kaiguang);
        viewPager = findViewById(R.id.kaiguang_viewpager);
        viewPager.addOnPageChangeListener(this);

        pagerAdapter = new KaiGuangPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dataFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The plugin's onPayBegin is called before the base class tears down.
        dataFragment.onPayBegin();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    public static class KaiGuangPagerAdapter extends FragmentPagerAdapter {
        public KaiGuangPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at five pages, which matches the modulo applied to the starting page in
            // onCreate.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            return KaiGuangFragment.newInstance(position);
        }
    }

    @Override
    public void onPayFinished() {
    }

    @Override
    public void onPayCancelled() {
    }

    public boolean hasPageData(int position) {
        // Asks the plugin whether merit can be bought for this page position.
        return dataFragment.canBuyMerit(position, getActivity());
    }
}
