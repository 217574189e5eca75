/*
 * Lists suitable or unsuitable activities, grouped by type, in an expandable list whose groups are
 * all open and cannot be collapsed. The isYi flag is set by the constructor and kept in the saved
 * state bundle; it picks which five string arrays loadData reads as child rows, while the group
 * titles come from one shared array. Tapping a child builds a YiJiBean from the flag and the
 * tapped group and child positions. It then starts MllZeRiTimeChoose, passing the bean's flag
 * value as an extra.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllZeRiTimeChoose;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.ExpandableTimeAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * 宜忌
 */
@SuppressLint("ValidFragment")
public class YiJiFragment extends BaseFragment {
	ExpandableListView listView;
	private String[] groupTitles;
	/**
	 * Holds one array of child labels per group, in the order loadData adds them: hunyin,
	 * shenghuo, zhuanxiu, shanye, jisi.
	 */
	private List<String[]> childItems;
	/**
	 * True selects the yi arrays and false the ji arrays.
	 */
	boolean isYi;

	public YiJiFragment() {
	}

	public YiJiFragment(boolean isYi){
		this.isYi = isYi;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isYi", isYi);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The current value is used as the fallback when the key is absent.
			isYi = savedInstanceState.getBoolean("isYi", isYi);
		}
		View view = inflater.inflate(R.layout.fragment_zeri_chicken, container, false);
		// Data must be loaded first because initViews reads groupTitles and childItems.
		loadData();
		initViews(view);
		return view;
	}

	private void loadData() {
		// 加载数据
		groupTitles = getResources().getStringArray(R.array.mll_yiji_type_chicken);
		childItems = new ArrayList<String[]>();
		if(isYi){
			childItems.add(getResources().getStringArray(R.array.mll_yi_hunyin_chicken));
			childItems.add(getResources().getStringArray(R.array.mll_yi_shenghuo_chicken));
			childItems.add(getResources().getStringArray(R.array.mll_yi_zhuanxiu_chicken));
			childItems.add(getResources().getStringArray(R.array.mll_yi_shanye_chicken));
			childItems.add(getResources().getStringArray(R.array.mll_yi_jisi_chicken));
		}else{
			childItems.add(getResources().getStringArray(R.array.mll_ji_hunyin_chicken));
			childItems.add(getResources().getStringArray(R.array.mll_ji_shenghuo_chicken));
			childItems.add(getResources().getStringArray(R.array.mll_ji_zhuanxiu_chicken));
			childItems.add(getResources().getStringArray(R.array.mll_ji_shanye_chicken));
			childItems.add(getResources().getStringArray(R.array.mll_ji_jisi_chicken));
		}

	}

	private void initViews(View view) {
		ExpandableTimeAdapter adapter = new ExpandableTimeAdapter(groupTitles, childItems);
		listView = view.findViewById(R.id.mll_ze_exlistview);
		listView.setAdapter(adapter);
		// Every group is expanded once here, and because group clicks are consumed below, the
		// groups stay open.
		for (int i = 0; i < groupTitles.length; i++) {
			listView.expandGroup(i);
		}
		// 禁止分组折叠
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so the list never runs its own expand or
				// collapse handling.
				return true;
			}
		});
		adapter.setOnChildClickListener(new ExpandableTimeAdapter.OnChildClickListener() {
			@Override
			public boolean onChildClick(int groupPosition, int childPosition, View v) {
				// Converts the boolean into the bean's code: 0 for yi and 1 for ji.
				int isYi = 0;
				if(!YiJiFragment.this.isYi){
					isYi = 1;
				}
				YiJiBean bean = new YiJiBean(isYi, groupPosition,childPosition);

				Intent intent = new Intent(YiJiFragment.this.getActivity(), MllZeRiTimeChoose.class);
				// The receiving activity has to read the extra under this exact key.
				intent.putExtra("exras_title", bean.getFlag());
				YiJiFragment.this.getActivity().startActivity(intent);
				return false;
			}
		});
	}


}
