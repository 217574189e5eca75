/*
 * Shows the saved yi or ji date picks in a list. It loads the CollectBeans for one kind and hands
 * them, with the full date list, to a ZeRiResultAdapter. That adapter is wrapped in a
 * CheckableListAdapter whose callback removes items from the inner adapter. When the list is
 * empty, an empty view shows a message formatted with the yi or ji title.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.CheckableListAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.ScrollListener;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.ZeRiResultAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.CollectBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.CollectUtil;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ZeRiHelper;

public class CollectFragment extends BaseFragment{
	private boolean isYi = true;
	ZeRiResultAdapter adapter;

	private void initView(View v) {
		ListView listView = (ListView) v
				.findViewById(R.id.mll_collect_listview);
		
		// Maps isYi to the 0/1 kind used by CollectUtil and the title array: 0 for yi, 1 for ji.
		int type = 0;
		if(!isYi){
			type = 1;
		}
		List<CollectBean> beans = CollectUtil.getCollectBeans(getActivity(), type);
		adapter = new ZeRiResultAdapter(ZeRiHelper.getInstance(getActivity())
				.getZeRiList(), beans, isYi, getActivity());

		CheckableListAdapter responseAdapter = new CheckableListAdapter(adapter,
				new CheckCallback());
		// The two adapters point at each other: the inner one reports clicks to the wrapper. The
		// wrapper gets the ListView before it is installed as the list's adapter.
		adapter.setOnItemClickListener(responseAdapter);
		responseAdapter.setListView(listView);
		listView.setAdapter(responseAdapter);

		View emptyView = v.findViewById(R.id.mll_collect_listview_empty);
		String strFormat = getString(R.string.mll_shoucang_kong);
		((TextView) emptyView.findViewById(R.id.mll_empty_text))
				.setText(String.format(strFormat,
						getResources().getStringArray(R.array.mll_zeri_title)[isYi ? 0
								: 1]));
		listView.setEmptyView(emptyView);
	}

	/**
	 * 回调时删除对应的item
	 */
	private class CheckCallback implements ScrollListener {

		@Override
		public void onScrolled(AbsListView view, final int[] ids) {
			// Each reported id is removed from the inner adapter one at a time, in the order
			// given.
			for (int id : ids) {
				adapter.removeItem(id);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so root layout params from fragment_collect are not
		// resolved against the container.
		View v = inflater.inflate(R.layout.fragment_collect, null);
		initView(v);
		return v;
	}
}
