package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllDaShiJieShaoActivity extends MllBaseActivity {

	@Override
	public void setupTopBar() {
		getTopBar().getTopTextView().setText(
				getString(R.string.mll_dashijieshao_chicken));
		setTopBarColor(R.color.mll_zhuse_hong);
	}

	@Override
	public void hideButton(ImageButton button) {
		button.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mll_dashijieshao_chicken);
		setOptionEnabled(false);
	}

}
