/*
 * Settings screen with a red top bar titled from resources and its share button hidden; a click on
 * the listed setting item opens the matching activity from a class table.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllBaseActivity;

public class MllSettingActivity extends MllBaseActivity {
	/**
	 * Index 0 holds the target of the dashijiesao setting item, and onSettingClick picks from this
	 * table by the clicked view's id.
	 */
	private Class[] targetActivities = new Class[] { MllDaShiJieShaoActivity.class };
	@Override
	public void onShare(ImageButton leftButton) {
		leftButton.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_setting));
		setTopBarColor(R.color.mll_zhuse_hong);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mll_setting);
	}
	public void onSettingClick(View view){
		Intent data = null;
		if (view.getId() == R.id.mll_setting_dashijiesao) {
			data = new Intent(getActivity(), targetActivities[0]);
		}
		getActivity().startActivity(data);
	}
	
}
