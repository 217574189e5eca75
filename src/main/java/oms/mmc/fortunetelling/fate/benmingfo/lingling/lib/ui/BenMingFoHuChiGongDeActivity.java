/*
 * Shows the value returned by BaseGongdeActivity.getGongde followed by a suffix string. The
 * layout's back area closes the screen.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;

public class BenMingFoHuChiGongDeActivity extends BaseMMCActivity{
	private TextView gongdeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestTopView(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.benmingfo_activity_gongdexiang);
		gongdeView = findViewById(R.id.tv_gongde);
		showTopView(false);
		showGongde();
		TextView benmingTitle = findViewById(R.id.benming_title);
		LinearLayout backBtn = findViewById(R.id.layout_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	protected void setupTopTitle(TextView titleView) {
		super.setupTopTitle(titleView);
		titleView.setText(getResources().getString(R.string.benmingfo_name));
	}

	/** 显示功德值 */
	private void showGongde() {
		// For a value of 100 the text reads "100" followed by the suffix string. It is read only
		// in onCreate, so the number does not refresh while this screen stays open.
		int gongde = BaseGongdeActivity.getGongde(this);
		String addition = getString(R.string.benmingfo_gongdexiang_gongde);
		gongdeView.setText(gongde + addition);
	}
}
