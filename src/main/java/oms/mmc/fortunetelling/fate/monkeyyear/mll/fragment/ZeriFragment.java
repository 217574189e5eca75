/*
 * Lists every yi or ji activity item, grouped by category, in an ExpandableListView that stays
 * fully expanded, and opens MllZeRiTimeChoose for the tapped item. initData loads the category
 * names and one string array per category for the chosen kind. initView then builds the adapter
 * from them, so initData must run first. The tap is encoded as a YiJiBean flag string and passed
 * under the "exras_title" extra. isYi comes from the constructor and is saved and restored under
 * "isYi".
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment;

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
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.MllZeRiTimeChoose;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.ZeRiExpandAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.YiJiBean;

@SuppressLint("ValidFragment")
public class ZeriFragment extends BaseFragment {

	private String[] typeNames;
	private List<String[]> groups;
	ExpandableListView listView;
	boolean isYi;
	
	public ZeriFragment() {
	}

	public ZeriFragment(boolean isYi) {
		this.isYi = isYi;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isYi", isYi);
	}

	private void initData() {
		typeNames = getResources().getStringArray(R.array.mll_yiji_type);
		groups = new ArrayList<String[]>();
		
		// The five arrays follow the same category order as dataYiArrayId and dataJiArrayId in
		// YiJiBean, so a group position here equals the type index YiJiBean uses.
		if(isYi){
			groups.add(this.getResources().getStringArray(R.array.mll_yi_hunyin));
			groups.add(this.getResources().getStringArray(R.array.mll_yi_shenghuo));
			groups.add(this.getResources().getStringArray(R.array.mll_yi_zhuanxiu));
			groups.add(this.getResources().getStringArray(R.array.mll_yi_shanye));
			groups.add(this.getResources().getStringArray(R.array.mll_yi_jisi));
		}else{
			groups.add(this.getResources().getStringArray(R.array.mll_ji_hunyin));
			groups.add(this.getResources().getStringArray(R.array.mll_ji_shenghuo));
			groups.add(this.getResources().getStringArray(R.array.mll_ji_zhuanxiu));
			groups.add(this.getResources().getStringArray(R.array.mll_ji_shanye));
			groups.add(this.getResources().getStringArray(R.array.mll_ji_jisi));
		}
	}

	private void initView(View v) {
		ZeRiExpandAdapter adapter = new ZeRiExpandAdapter(typeNames, groups);
		listView = v.findViewById(R.id.mll_ze_exlistview);
		listView.setAdapter(adapter);
		
		// The length of mll_yiji_type, not the size of groups, sets how many groups are expanded.
		for (int i = 0; i < typeNames.length; i++) {
			listView.expandGroup(i);
		}
		
		//控制点击group时不会自动收起
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true marks the click as handled, so the list's default expand/collapse
				// toggle never runs.
				return true;
			}
		});

		adapter.setOnChildClickListener(new ZeRiExpandAdapter.OnChildClickListener() {

			@Override
			public boolean onChildClick(int groupPosition, int childPosition,
					View v) {
				int yiji = isYi ? 0 : 1;
				// Example: in ji mode, tapping the fourth item of the second group gives yiji 1,
				// type 1, id 3, and the flag "1#1#3".
				YiJiBean yj = new YiJiBean(yiji, groupPosition, childPosition);
				Intent intent = new Intent(getActivity(), MllZeRiTimeChoose.class);
				intent.putExtra("exras_title", yj.getFlag());
				getActivity().startActivity(intent);
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The current field value is the default when the key is absent; after the no-arg
			// constructor that value is false.
			isYi = savedInstanceState.getBoolean("isYi", isYi);
		}
		View v = inflater.inflate(R.layout.fragment_zeri, container, false);
		initData();
		initView(v);
		return v;
	}
}
