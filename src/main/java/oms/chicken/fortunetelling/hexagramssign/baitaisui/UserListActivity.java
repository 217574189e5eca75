/*
 * Screen that only shows the info-input layout and adds no behaviour of its own.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import android.os.Bundle;

import oms.chicken.baitaisui.base.BaiTaiSuiBase;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;

public class UserListActivity extends BaiTaiSuiBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taisui_activity_info_input_chicken);
	}
}
