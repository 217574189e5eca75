/*
 * Shows a list of saved entries of one kind, chosen by isYi, in a ListView wrapped by a
 * SelectableAdapter. onCreateView inflates the layout and calls initViews, which loads the saved
 * beans through CollectHelper and builds a ZeRiResultAdapter over them and the ZeRiManager beans.
 * It then wraps that adapter so selection reports come back to CheckedItemsListener, which removes
 * rows through the shared adapter field. An empty view with formatted text is shown when the list
 * has no rows.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ScrollPositionListener;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.SelectableAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ZeRiResultAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.CollectBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.CollectHelper;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.ZeRiManager;

public class CollectFragment extends BaseFragment {

	/**
	 * Private and not reassigned in this class, so every isYi ? 0 : 1 below yields 0 and the
	 * constructor argument passed on is true.
	 */
	private boolean isYi = true;
	ZeRiResultAdapter adapter;

	private void initViews(View view) {
		ListView mll_collect_listview = view.findViewById(R.id.mll_collect_listview);
		List<CollectBean> dataList = CollectHelper.getCollectBeans(getActivity(), isYi ? 0 : 1);
		// Kept in a field because CheckedItemsListener, an inner class, removes rows through it;
		// it is set before the wrapper that drives those callbacks exists.
		adapter = new ZeRiResultAdapter(ZeRiManager.getInstance(getActivity()).getBeans(), dataList, isYi, getActivity());
		SelectableAdapter<ZeRiResultAdapter> selectableAdapter = new SelectableAdapter<ZeRiResultAdapter>(adapter, new CheckedItemsListener());
		// The inner adapter and its wrapper refer to each other: the wrapper is the inner
		// adapter's listener and also the adapter the list actually uses.
		adapter.setListener(selectableAdapter);
		selectableAdapter.attachTo(mll_collect_listview);
		mll_collect_listview.setAdapter(selectableAdapter);

		View emptyView = view.findViewById(R.id.mll_collect_listview_empty);
		String noData = getString(R.string.year_2020_mll_shoucang_kong);
		TextView emptyText = emptyView.findViewById(R.id.mll_empty_text);
		// The format string takes one argument, a title picked from the zeri title array at index
		// 0 when isYi is true and 1 otherwise.
		emptyText.setText(String.format(noData, getResources().getStringArray(R.array.year_2020_mll_zeri_title)[isYi ? 0 : 1]));
		mll_collect_listview.setEmptyView(emptyView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.year_2020_fragment_collect, null);
		initViews(view);
		return view;
	}

	private class CheckedItemsListener implements ScrollPositionListener {

		@Override
		public void onPositionsChanged(AbsListView v, int[] position) {
			// Each reported position is passed in turn to the adapter built in initViews.
			for (int i : position) {
				adapter.removeItem(i);
			}
		}

	}

}
