/*
 * Lists entries of one of two kinds, picked by isYi, grouped into categories in an expandable list
 * with every group opened and group taps ignored. onCreateView restores isYi, then loadTypeData
 * fills typeTitles and contents from resource arrays, and initList binds them to a
 * ZeRiGroupAdapter, so these steps must run in that order. Tapping a child builds a YiJiBean from
 * the kind, group and child positions, and its flag goes as the title extra to the time-choosing
 * screen.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.fragment;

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
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllZeRiTimeChoose;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ZeRiGroupAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.YiJiBean;

/**
 * 择日吉日页面
 */
@SuppressLint("ValidFragment")
public class ZeriFragment extends BaseFragment {

    boolean isYi;
    private String[] typeTitles;
    private List<String[]> contents;
    ExpandableListView listView;


    public ZeriFragment() {
    }

    public ZeriFragment(boolean isYiData) {
        isYi = isYiData;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isYi", isYi);
    }

    private void loadTypeData() {
        // Group i pairs typeTitles[i] with contents.get(i), and both kinds add their five content
        // arrays in the same category order.
        typeTitles = getResources().getStringArray(R.array.year_2020_mll_yiji_type);
        contents = new ArrayList<String[]>();
        if (isYi) {
            contents.add(getResources().getStringArray(R.array.year_2020_mll_yi_hunyin));
            contents.add(getResources().getStringArray(R.array.year_2020_mll_yi_shenghuo));
            contents.add(getResources().getStringArray(R.array.year_2020_mll_yi_zhuanxiu));
            contents.add(getResources().getStringArray(R.array.year_2020_mll_yi_shanye));
            contents.add(getResources().getStringArray(R.array.year_2020_mll_yi_jisi));
        } else {
            contents.add(getResources().getStringArray(R.array.year_2020_mll_ji_hunyin));
            contents.add(getResources().getStringArray(R.array.year_2020_mll_ji_shenghuo));
            contents.add(getResources().getStringArray(R.array.year_2020_mll_ji_zhuanxiu));
            contents.add(getResources().getStringArray(R.array.year_2020_mll_ji_shanye));
            contents.add(getResources().getStringArray(R.array.year_2020_mll_ji_jisi));
        }
    }

    private void initList(View view) {
        // Built from the fields filled by loadTypeData; running this first would leave typeTitles
        // null and fail at typeTitles.length.
        ZeRiGroupAdapter adapter = new ZeRiGroupAdapter(typeTitles, contents);
        listView = view.findViewById(R.id.mll_ze_exlistview);

        listView.setAdapter(adapter);
        //默认展开
        for (int i = 0; i < typeTitles.length; i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups stay expanded and cannot be
                // collapsed by tapping.
                return true;
            }
        });
        adapter.setChildClickListener(new ZeRiGroupAdapter.ChildClickListener() {
            @Override
            public boolean onChildClick(int grouPosition, int childPosition, View zeriDate) {
                // Kind is coded as 0 for isYi true and 1 otherwise, the same coding
                // CollectFragment uses to load its saved list.
                int isYi = ZeriFragment.this.isYi ? 0 : 1;
                YiJiBean yijiBean = new YiJiBean(isYi, grouPosition, childPosition);
                Intent intent = new Intent(getActivity(), MllZeRiTimeChoose.class);
                intent.putExtra("exras_title", yijiBean.getFlag());
                getActivity().startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved value takes priority over the constructor's and must be read before
            // loadTypeData picks which resource arrays to load.
            isYi = savedInstanceState.getBoolean("isYi", isYi);
        }
        View view = inflater.inflate(R.layout.year_2020_fragment_zeri, container, false);
        loadTypeData();
        initList(view);
        return view;
    }

}
