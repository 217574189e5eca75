package oms.mmc.app.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity base of the maker's library.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public Activity getActivity() {
        return this;
    }
}
