/*
 * Expandable article page whose title gets a fixed label prefix and whose adapter is a
 * PayListAdapter, where tapping a child row opens the payment dialog. selectedIndex marks the
 * preselected group. It also serves as the initial group, and it survives recreation through the
 * saved state. createAdapter reads it when building the adapter.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.mll.MllGeRenResultActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.PayListAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PigPayDialog;

@SuppressLint("ValidFragment")
public class ExpandableResultFragment extends ArticleFragment {

	/**
	 * -1 means no group is selected, and in that case the inherited initialGroup keeps its own
	 * value.
	 */
	public int selectedIndex = -1;

	public ExpandableResultFragment() {
	}

	public ExpandableResultFragment(String contentTitle, List<String> labelTitle, List<String> contents, int _selportIndex) {
		super("箴言：" + contentTitle, labelTitle, contents);
		selectedIndex = _selportIndex;
		if (_selportIndex != -1) {
			initialGroup = _selportIndex;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key falls back to -1, so a recreated fragment without saved state selects no
		// group.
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
		PayListAdapter adapter = new PayListAdapter(titles, texts, getActivity(), selectedIndex);
		adapter.setOnChildClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast requires the host to be MllGeRenResultActivity; any other host throws
				// ClassCastException on tap.
				PigPayDialog.open(getActivity(), ((MllGeRenResultActivity) getActivity()).getPayHelper());
			}
		});
		return adapter;
	}

}
