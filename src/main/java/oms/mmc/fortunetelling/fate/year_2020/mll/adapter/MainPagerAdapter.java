package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a tab screen, one per fragment of the list. The pages are removed with the adapter, so
 * a screen that sets a new adapter over a rebuilt list shows the new fragments.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public MainPagerAdapter(Activity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
