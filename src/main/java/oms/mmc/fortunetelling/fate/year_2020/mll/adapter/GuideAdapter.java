/*
 * Supplies the guide's pager with the fragments from a list, in list order.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Guide pages, one per fragment of the list.
 */
public class GuideAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public GuideAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps created pages in the fragment manager, so this is asked only
        // for pages not already created there.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
