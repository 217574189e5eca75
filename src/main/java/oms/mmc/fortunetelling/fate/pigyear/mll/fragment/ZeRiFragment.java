/*
 * Lists favourable or unfavourable activity types, chosen by isYi, as groups that stay expanded;
 * tapping a child row opens the time-choosing screen. onCreateView restores the flag, then
 * loadData fills the group titles and the five child arrays, then initView builds the adapter.
 * loadData must run first because initView reads both fields. The flag comes from the constructor
 * and is saved in the instance state for rebuilds through the empty constructor.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.fragment;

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
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.MllZeRiTimeChoose;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.ZeRiExpandableAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.YiJiBean;

@SuppressLint("ValidFragment")
public class ZeRiFragment extends BaseFragment {
    private String[] groupTitles;
    private List<String[]> itemsData;
    ExpandableListView listView;
    boolean isYi; // true为宜，false为忌

    public ZeRiFragment() {
    }

    public ZeRiFragment(boolean yi) {
        isYi = yi;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isYi", isYi);
    }

    private void loadData() {
        groupTitles = getResources().getStringArray(R.array.mll_yiji_type);
        itemsData = new ArrayList<>();
        // itemsData is built in a fixed order next to the titles from mll_yiji_type; keep the
        // arrays in the same order as those titles when adding or moving one.
        if (isYi) {
            itemsData.add(getResources().getStringArray(R.array.mll_yi_hunyin));
            itemsData.add(getResources().getStringArray(R.array.mll_yi_shenghuo));
            itemsData.add(getResources().getStringArray(R.array.mll_yi_zhuanxiu));
            itemsData.add(getResources().getStringArray(R.array.mll_yi_shanye));
            itemsData.add(getResources().getStringArray(R.array.mll_yi_jisi));
        } else {
            itemsData.add(getResources().getStringArray(R.array.mll_ji_hunyin));
            itemsData.add(getResources().getStringArray(R.array.mll_ji_shenghuo));
            itemsData.add(getResources().getStringArray(R.array.mll_ji_zhuanxiu));
            itemsData.add(getResources().getStringArray(R.array.mll_ji_shanye));
            itemsData.add(getResources().getStringArray(R.array.mll_ji_jisi));
        }
    }

    private void initView(View v) {
        final ZeRiExpandableAdapter adapter = new ZeRiExpandableAdapter(groupTitles, itemsData);
        listView = v.findViewById(R.id.mll_ze_exlistview);
        listView.setAdapter(adapter);
        // 全部展开
        for (int i = 0; i < groupTitles.length; i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the group click, so tapping a header cannot collapse its
                // group.
                return true;
            }
        });
        adapter.setOnChildClickListener(new ZeRiExpandableAdapter.OnChildClickListener() {

            @Override
            public boolean onChildClick(int groupPosition, int childPosition, View view) {
                // Flag 0 stands for favourable and 1 for unfavourable. Only this flag, read back
                // through the bean, is passed on under the key exras_title; the group and child
                // positions go no further.
                int flag = isYi ? 0 : 1;
                YiJiBean yiJiBean = new YiJiBean(flag, groupPosition, childPosition);
                Intent intent = new Intent(getActivity(), MllZeRiTimeChoose.class);
                intent.putExtra("exras_title", yiJiBean.getFlag());
                getActivity().startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isYi = savedInstanceState.getBoolean("isYi", isYi);
        }
        View v = inflater.inflate(R.layout.pig_fragment_zeri, container, false);
        loadData();
        initView(v);
        return v;
    }
}
