/*
 * First-run guide: a pager with four guide fragments over a shared background image, and a radio
 * group that marks the current page. An intent extra can suppress the opening transition once.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GuideAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.fragment.GuideFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.GuideViewPager;

public class MllGuideActivity extends BaseFragmentActivity {

    GuideViewPager viewPager;

    GuideAdapter pagerAdapter;

    RadioGroup indicator;

    private boolean animSwitch = true;

    private void initPages() {

        viewPager.setBackGroud(BitmapFactory.decodeResource(getResources(), R.drawable.mll_guide_bg));

        List<Fragment> fragments = new ArrayList<Fragment>();
        // Four pages, indices 0 to 3; only the last is created with true.
        fragments.add(new GuideFragment(0, false));
        fragments.add(new GuideFragment(1, false));
        fragments.add(new GuideFragment(2, false));
        fragments.add(new GuideFragment(3, true));

        pagerAdapter = new GuideAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on the point ids being consecutive: page 2 checks mll_point_00 + 2.
                indicator.check(R.id.mll_point_00 + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_activity_mll_guide);

        // Defaults to true, so the transition is suppressed only when a caller passes false.
        animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);

        viewPager = findViewById(R.id.mll_guide_viewpager);
        initPages();
        // The indicator is looked up after initPages, but the page listener reads it only when a
        // page is selected.
        indicator = findViewById(R.id.mll_points);
        indicator.check(R.id.mll_point_00);
    }

    @Override
    protected void onResume() {
        // The transition is suppressed once and the flag is then reset, so later resumes animate
        // normally.
        if (!animSwitch) {
            getActivity().overridePendingTransition(0, 0);
            animSwitch = true;
        }
        super.onResume();
    }
}
