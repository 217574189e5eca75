/*
 * Shows the saved entries of one kind in a list and formats a message for when the list is empty.
 * onCreateView inflates the layout and hands it to initView. initView reads the entries from
 * CollectStore and wraps CollectListAdapter in a SelectableAdapter. It wires the two both ways:
 * item clicks go through the selection wrapper, and reported positions come back to
 * SelectionListener, which removes those rows from the inner adapter.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.SelectableAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.CollectListAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.ListPositionListener;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.CollectBean;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.CollectStore;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.ZeRiSelector;

public class CollectFragment extends BaseFragment {

    /**
     * Picks the kind of entries: true reads store type 0 and title index 0, false reads type 1 and
     * index 1. It is never reassigned here, so only the first kind is shown.
     */
    private boolean editable = true;
    CollectListAdapter adapter;

    private void initView(View v) {
        ListView listview = v.findViewById(R.id.mll_collect_listview);
        List<CollectBean> list = CollectStore.getCollectBeans(getActivity(), editable ? 0 : 1);
        adapter = new CollectListAdapter(ZeRiSelector.getInstance(getActivity()).getZeriList(), list, editable, getActivity());
        // The wrapper is both the click listener of the inner adapter and the adapter the ListView
        // sees, so clicks and selection state pass through it.
        SelectableAdapter<CollectBean> checkableAdapter = new SelectableAdapter<>(adapter, new SelectionListener());
        adapter.setOnItemClickListener(checkableAdapter);
        checkableAdapter.setListView(listview);
        listview.setAdapter(checkableAdapter);

        View emptyView = v.findViewById(R.id.mll_collect_listview_empty);
        String txt = getString(R.string.mll_shoucang_kong);
        String yiji = getResources().getStringArray(R.array.mll_zeri_title)[editable ? 0 : 1];
        ((TextView) emptyView.findViewById(R.id.mll_empty_text)).setText(String.format(txt, yiji));
        listview.setEmptyView(emptyView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pig_fragment_collect, null);
        initView(v);
        return v;
    }

    private class SelectionListener implements ListPositionListener {
        @Override
        public void onPositionsChanged(AbsListView listView, int[] positions) {
            for (int position : positions) {
                adapter.removeItem(position);
            }
        }
    }
}
