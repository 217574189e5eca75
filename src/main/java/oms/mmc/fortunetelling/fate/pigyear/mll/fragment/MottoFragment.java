/*
 * Shows a list of titled motto sections, built on ArticleFragment with a fixed prefix added to the
 * title; clicking a child row opens the pay dialog. The index passed to the constructor marks one
 * selected group and is handed to the adapter. The same index also becomes the default expanded
 * group, and it is kept in the instance state across recreation.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.mll.MllGeRenResultActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.ExpandableInfoAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PayDialog;

@SuppressLint("ValidFragment")
public class MottoFragment extends ArticleFragment {

    /**
     * -1 means no group is selected; that value also leaves defaultExpandedGroup untouched.
     */
    public int selectedIndex = -1;

    public MottoFragment() {
    }

    public MottoFragment(String title, List<String> list, List<String> contents, int index) {
        super("箴言：" + title, list, contents);
        this.selectedIndex = index;
        if (index != -1) {
            defaultExpandedGroup = index;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key falls back to -1, the same as no selection.
            selectedIndex = savedInstanceState.getInt("selectedIndex", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedIndex", selectedIndex);
    }

    @Override
    public AnimatedExpandableListView.ExpandableAdapter createAdapter() {
        ExpandableInfoAdapter adapter = new ExpandableInfoAdapter(groupTitles, groupChildren,
                getActivity(), selectedIndex);
        adapter.setOnChildClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The host must be MllGeRenResultActivity, since the pay helper is taken by
                // casting.
                PayDialog.show(getActivity(),
                        ((MllGeRenResultActivity) getActivity()).getPayHelper());

            }
        });
        return adapter;
    }

}
