/*
 * Pairs a TitleIndicator with a ViewPager. The pager is built lazily in onPayFinished, which is
 * reached through the onAnimationEnd hook after the entry sweep, or from onStart when animation is
 * off. It runs only while the pager has no adapter, so later calls do nothing. Subclasses supply
 * tabItems, fragments and pagerAdapter through initTabs and initFragments; pagerAdapter is not
 * assigned in this class.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTabItem;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.TitleIndicator;
import oms.mmc.util.DensityUtil;

public abstract class PagerScrollerActivity extends MllFragmentActivity implements ViewPager.OnPageChangeListener {

    protected MainPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    private TitleIndicator titleIndicator;

    protected ArrayList<MllTabItem> tabItems;
    protected ArrayList<Fragment> fragments;
    private int indicatorCursor;
    private int indicatorCursorColor;
    private int indicatorBackgroundColor;

    private void onPayFinished() {
        initTabs();
        initFragments();
        // Zero means the setter was never called, so the indicator keeps its own setting. The
        // background value is a color resource id, while the cursor color is passed on as given.
        if (indicatorCursor != 0) {
            titleIndicator.setCursor(indicatorCursor);
        }
        if (indicatorCursorColor != 0) {
            titleIndicator.setCursorColor(indicatorCursorColor);
        }
        if (indicatorBackgroundColor != 0) {
            titleIndicator.setBackgroundColor(getResources().getColor(indicatorBackgroundColor));
        }
        titleIndicator.setTabs(tabItems, viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(this);

        try {
            // defaultTabIndex must fall within tabItems, so an empty tab list throws
            // IndexOutOfBoundsException here.
            if (defaultTabIndex >= 0 && defaultTabIndex < tabItems.size()) {
                titleIndicator.setDefaultTab(defaultTabIndex);
                viewPager.setCurrentItem(defaultTabIndex);
            } else {
                Log.v("default", String.valueOf(defaultTabIndex));
                throw new IndexOutOfBoundsException();
            }
        } catch (NullPointerException e1) {
            throw e1;
        }

        // The offscreen limit is raised from 1 to 4 only after the default tab has been set.
        viewPager.setOffscreenPageLimit(4);
        titleIndicator.requestLayout();
    }

    private int defaultTabIndex = 0;

    protected abstract void initTabs();

    protected abstract void initFragments();

    @Override
    public void setTopBarColor(int topBarColor) {
        super.setTopBarColor(topBarColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragments is created after super.onCreate, so it is still null while setupViews runs.
        fragments = new ArrayList<Fragment>();
        // Goes through the inherited override, so the pager layout sits inside the base content
        // frame.
        setContentView(R.layout.year_2020_activity_mll_pagerscroller);
        requestTopView(false);
        requestAds(false);
        titleIndicator = findViewById(R.id.title);
        viewPager = findViewById(R.id.vPager);
    }

    // 设置指示器（光标）及其颜色
    public void setIndicatorCursors(int cursor, int cursorColor) {
        this.indicatorCursor = cursor;
        this.indicatorCursorColor = cursorColor;
    }

    // 设置指示器（TitleIndicatorLayout）的背景色
    public void setIndicatorBackgroundColor(int indicatorBackgroundColor) {
        this.indicatorBackgroundColor = indicatorBackgroundColor;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Gives the absolute scroll in pixels: for example, page width 1080, margin 0, position 1
        // and 300 pixels into the swipe give 1380.
        titleIndicator.setOffset((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);

    }

    @Override
    public void onPageSelected(int position) {
        titleIndicator.setCurrentTab(position);
    }

    @Override
    public void onAnimationEnd() {
        // The adapter check limits onPayFinished to one run, since this hook can fire on every
        // onStart.
        if (viewPager.getAdapter() == null) {
            onPayFinished();
        }
    };

    @Override
    protected void onResume() {
        // Set before super.onResume, which may start the entry sweep. The parent uses animOffset
        // as pixels, so 104 dp is converted here, for example to 312 at density 3.
        animOffset = DensityUtil.dp2px(getActivity(), 104.0F);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
