/*
 * Shows an expandable article list backed by an ExpandableResultAdapter, which is built from the
 * inherited titles and child items plus a type. A click on the adapter's header opens the pay
 * dialog. The type comes from the constructor or, after recreation, from saved state under "type".
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.MllGeRenResultActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.ExpandableResultAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.PayDialog;

@SuppressLint("ValidFragment")
public class DetailFragment extends ArticleFragment{
	/**
	 * -1 means no preselected group; any other value is also copied to expandedGroup to open that
	 * group.
	 */
	public int type = -1;

	public DetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreation goes through the no-arg constructor, so without this restore type would stay
		// -1.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", -1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	public DetailFragment(List<String> groupTitles,
			List<String> childItems, int type) {
		super(groupTitles, childItems);
		this.type = type;
		if(type != -1){
			expandedGroup = type;
		}
	}
	
	@Override
	public AnimatedExpandableListView.ExpandableAdapter createAdapter() {
		ExpandableResultAdapter adapter = new ExpandableResultAdapter(
				channelTitles, childItems, getActivity(), type);
		
		adapter.setHeaderClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The host must be an MllGeRenResultActivity, or this cast throws.
				PayDialog.showPayDialog(getActivity(),((MllGeRenResultActivity)getActivity()).getPayHelper());
			}
		});
		return adapter;
	}
	
	
}
