package oms.mmc.app.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * Fragment base of the maker's library.
 */
public class BaseFragment extends Fragment {

    /**
     * The view with the given id in this fragment's view, once onCreateView has returned it.
     */
    public View findView(int id) {
        return getView().findViewById(id);
    }

    /**
     * A key press the host activity passes on; true when the fragment used it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
