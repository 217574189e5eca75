/*
 * Result fragment that shows titled article sections in an animated expandable list, which
 * ArticleFragment builds from the titles and contents lists. It keeps a selected section index
 * across recreation through the saved state bundle and passes it to ExpandableResultAdapter. That
 * adapter's buy button opens the payment dialog using the host activity's pay helper.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllGeRenResultActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.ExpandableResultAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PayDialog;

/**
 * 结果
 */
@SuppressLint("ValidFragment")
public class ExpandableResultFragment extends ArticleFragment {
    /**
     * -1 means no section is chosen; the value is restored in onCreate and read when the adapter
     * is created.
     */
    public int selectedIndex = -1;

    public ExpandableResultFragment() {
    }

    public ExpandableResultFragment(List<String> mTitles, List<String> mContents, int selected) {
        super(mTitles, mContents);
        // -1 时保留默认展开项
        this.selectedIndex = selected;
        // Only a real index overrides the default expanded group.
        if (selected != -1)
            defaultExpandedGroup = selected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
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
        ExpandableResultAdapter adapter = new ExpandableResultAdapter(titles, contents, getActivity(), selectedIndex);
        adapter.setBuyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be MllGeRenResultActivity; any other activity makes this cast
                // throw ClassCastException.
                PayDialog.showPayDialog(getActivity(), ((MllGeRenResultActivity) getActivity()).getPayHelper());
            }
        });
        return adapter;
    }

}
