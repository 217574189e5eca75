package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.fragment.ZeriFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;

public class MllZeRiActivity extends MllFragmentActivity {

	@Override
	public void setupViews() {
		getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_zejitongshen));
		setTopBarColor(R.color.mll_zhuse_huan);
	}

	@Override
	public void setupRightButton(ImageButton button) {
		// Logs against the base layout view rather than a number, as the other screens pass.
		ClickLogger.logView(findViewById(R.id.mll_base_layout), getActivityContext());
	}
 
	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		// The fragment is attached only after the entry animation ends.
		getSupportFragmentManager().beginTransaction().replace(R.id.mll_content_layout, new ZeriFragment(true)).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The usual right button is hidden. The second right button is shown instead and opens the
		// collect screen.
		setRightButtonVisible(false); 
		getTopBar().getRightButton2().setVisibility(View.VISIBLE);
		getTopBar().getRightButton2().setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivityContext(), MllCollectActivity.class);
				getActivityContext().startActivity(intent);
			}
		});
	}
}
