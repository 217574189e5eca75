package oms.mmc.app.fragment;

import android.support.v4.app.Fragment;

import oms.mmc.app.BaseMMCActivity;

/**
 * A BaseMMCActivity that holds fragments.
 */
public class BaseMMCFragmentActivity extends BaseMMCActivity {

    /**
     * Puts fragment into the container with the given id, in place of the one there.
     */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
