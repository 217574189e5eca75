/*
 * Shows a static introduction layout under a top bar titled and coloured from resources, with
 * sharing hidden and options turned off.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllBaseActivity;

public class MllDaShiJieShaoActivity extends MllBaseActivity {

	@Override
	public void initView() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_dashijieshao));
		setTopBarColor(R.color.mll_zhuse_hong);
	}

	@Override
	public void onShare(ImageButton button) {
		// Hiding the share button that the base class supplies removes sharing from this screen.
		button.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mll_dashijieshao);
		setOptionEnabled(false);
	}

}
