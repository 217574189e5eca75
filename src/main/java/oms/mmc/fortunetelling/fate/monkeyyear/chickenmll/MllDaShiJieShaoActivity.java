/*
 * Shows a static introduction layout under a titled top bar coloured from resources, with the
 * share button hidden and options turned off.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllDaShiJieShaoActivity extends MllBaseActivity {

	public static void launch(Context context) {
		// No new-task flag is added, so the caller should pass an Activity context.
		context.startActivity(new Intent(context, MllDaShiJieShaoActivity.class));
	}

	@Override
	public void initLayout() {
		getTopBar().getTopTextView().setText(
				getString(R.string.mll_dashijieshao_chicken));
		setTopBarColor(R.color.mll_zhuse_hong);
	}

	@Override
	public void onShareClick(ImageButton button) {
		// Hiding the button that the base class passes in removes sharing from this screen.
		button.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mll_dashijieshao_chicken);
		setOptionEnabled(false);
	}

}
