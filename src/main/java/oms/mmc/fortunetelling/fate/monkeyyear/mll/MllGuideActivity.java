/*
 * Runs a four-page guide in a GuideViewPager with a parallax background bitmap. A RadioGroup of
 * dots follows the selected page. An intent extra can turn off the transition animation for the
 * first resume only.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GuideAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.GuideFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.GuideViewPager;

public class MllGuideActivity extends BaseFragmentActivity {

    GuideViewPager viewPager;
    GuideAdapter adapter;
    RadioGroup pointsGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mll_guide);
        // When the extra is false, onResume replaces the transition with none.
        animEnabled = getIntent().getBooleanExtra("mll_anim_activity_switch", true);

        viewPager = findViewById(R.id.mll_guide_viewpager);
        setupViewPager();

        pointsGroup = findViewById(R.id.mll_points);
        // The first dot is checked to match page 0, which a new pager shows.
        pointsGroup.check(R.id.mll_point_00);
    }

    /**
     * Set to true at construction, before onCreate may overwrite it from the extra.
     */
    private boolean animEnabled = true;

    @Override
    protected void onResume() {
        if (!animEnabled) {
            // After the animation is suppressed once, the flag is reset so later resumes keep the
            // default transition.
            getActivity().overridePendingTransition((0), (0));
            animEnabled = true;
        }
        super.onResume();
    }

    private void setupViewPager() {
        // The background is set before the adapter because dispatchDraw reads the adapter's page
        // count when a background exists.
        viewPager.setBackGroud(BitmapFactory.decodeResource(getResources(), R.drawable.mll_guide_bg));
        List<android.support.v4.app.Fragment> list = new ArrayList<>();
        list.add(new GuideFragment(0, false));
        list.add(new GuideFragment(1, false));
        list.add(new GuideFragment(2, false));
        list.add(new GuideFragment(3, true));

        // Page order follows the list order.
        adapter = new GuideAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageSelected(int position) {
                // Relies on the dot IDs being consecutive from mll_point_00; e.g. page 2 checks
                // mll_point_00 + 2.
                pointsGroup.check(R.id.mll_point_00 + position);
            }
        });
    }
}
