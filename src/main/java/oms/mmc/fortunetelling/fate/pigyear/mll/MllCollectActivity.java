/*
 * Hosts a CollectFragment in the content container under a titled, colored top bar. The right
 * button animates the base layout through ActivityNavigator. Leaving with back raises
 * MllZeRiTimeChoose.needReload before the normal back handling runs.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.os.Bundle;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.CollectFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;

public class MllCollectActivity extends MllFragmentActivity {

	@Override
	public void initData() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_zejitongshen));
		setTopBarColor(R.color.mll_zhuse_huan);
	}

	@Override
	public void onRightButtonClick(ImageButton rightButton) {
		ActivityNavigator.animateOpen(findViewById(R.id.mll_base_layout), getActivity());
	}
	
	@Override
	public void onBackPressed() {
		MllZeRiTimeChoose.needReload = true;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace rather than add, so after recreation the restored fragment in the container is
		// swapped out instead of stacked under a new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.mll_content_layout, new CollectFragment()).commit();
	}
}
