/*
 * Shows a four-page guide over a decoded background bitmap, with a radio group of dots that
 * follows the selected page. onCreate reads whether the switch into this screen animates. When
 * that extra is false, onResume drops the transition once and then restores the flag.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GuideAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.GuideFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.GuideViewPager;

public class MllGuideActivity extends BaseFragmentActivity {

    /**
     * Defaults to true, so without the extra the normal transition is used.
     */
    private boolean animSwitch = true;

    GuideViewPager viewPager;
    RadioGroup pointGroup;
    GuideAdapter adapter;

    private void initPages() {
        viewPager.setBackGroud(BitmapFactory.decodeResource(getResources(), R.drawable.mll_guide_bg));

        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new GuideFragment(0, false));
        fragments.add(new GuideFragment(1, false));
        fragments.add(new GuideFragment(2, false));
        // Only the fourth and last page is built with true.
        fragments.add(new GuideFragment(3, true));
        adapter = new GuideAdapter(this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Assumes the dot ids run consecutively from R.id.mll_point_00, so page 2 checks
                // mll_point_00 + 2.
                pointGroup.check(R.id.mll_point_00 + position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mll_guide);
        animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
        viewPager = this.findViewById(R.id.mll_guide_viewpager);
        // pointGroup is assigned after initPages, which is fine because the listener only reads it
        // on a later page change.
        initPages();
        pointGroup = this.findViewById(R.id.mll_points);
        pointGroup.check(R.id.mll_point_00);
    }

    @Override
    protected void onResume() {
        if (!animSwitch) {
            getActivity().overridePendingTransition(0, 0);
            // Resetting the flag means later resumes use the default transition.
            animSwitch = true;
        }
        super.onResume();
    }
}
