/*
 * Shows the saved date-selection entries as a list whose rows can be deleted. initViews loads the
 * saved beans from CollectManager for category 0 or 1 and hands them, with ZeRiManager's date
 * list, to a ZeRiResultAdapter. That adapter is wrapped in a DeleteAdapter, which reports chosen
 * positions back through DeleteListener so the inner adapter drops them. When the list has no
 * rows, an empty view is shown; its text is built from a format string and a title picked with the
 * same category index.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.DeleteAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.ScrollPositionListener;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.ZeRiResultAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.bean.CollectBean;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.CollectManager;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.ZeRiManager;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * 收藏：择日
 */
public class CollectFragment extends BaseFragment {

    /**
     * Kept as a field so DeleteListener can reach the inner adapter after the views are built.
     */
    ZeRiResultAdapter adapter;
    /**
     * Selects category 0 when true and 1 when false, for both the saved entries and the empty-view
     * title; nothing here reassigns it, so 0 is used.
     */
    private boolean flag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_chicken, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        ListView listView = view.findViewById(R.id.mll_collect_listview);
        List<CollectBean> collectBeens = CollectManager.getCollectBeans(getActivity(), flag ? 0 : 1);
        adapter = new ZeRiResultAdapter(ZeRiManager.getInstance(getActivity()).getZeRiList(), collectBeens, flag, getActivity());
        // The DeleteAdapter wraps the result adapter, is registered as its remove listener and
        // needs the ListView, so all three links are set before the list receives it as its
        // adapter.
        DeleteAdapter deleteAdapter = new DeleteAdapter(adapter, new DeleteListener());
        adapter.setRemoveListener(deleteAdapter);
        deleteAdapter.setListView(listView);
        listView.setAdapter(deleteAdapter);
        View emptyView = view.findViewById(R.id.mll_collect_listview_empty);
        String text = getString(R.string.mll_shoucang_kong);
        TextView textEmpty = emptyView.findViewById(R.id.mll_empty_text);
        // The title at the category index fills the placeholder in the empty message; for example,
        // index 0 is used when flag is true.
        textEmpty.setText(String.format(text, getResources().getStringArray(R.array.mll_zeri_title)[flag ? 0 : 1]));
        listView.setEmptyView(emptyView);
    }

    private class DeleteListener implements ScrollPositionListener {

        @Override
        public void onScrollPosition(AbsListView listView, int[] mPosition) {
            // Positions are removed one at a time, in the order given by the array.
            for (int position : mPosition) {
                adapter.removeItem(position);
            }
        }
    }
}
