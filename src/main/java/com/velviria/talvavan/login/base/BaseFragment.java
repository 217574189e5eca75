package com.velviria.talvavan.login.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.talvavan.login.ui.LoginDisplayActivity;

/**
 * Base of the login screens shown in LoginDisplayActivity: content view, the host's title bar
 * and the back key.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    /**
     * The screen's content; screens override this or createContentView.
     */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public LoginDisplayActivity.TitleBar getTitleBar() {
        return ((LoginDisplayActivity) getActivity()).getTitleBar();
    }

    /**
     * @return true when the screen has handled the back key itself
     */
    public boolean onBackPressed() {
        return false;
    }
}
