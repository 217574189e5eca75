/*
 * Shows the collected-items screen by placing a CollectFragment in the content container. Leaving
 * with back raises the static needReload flag on MllZeRiTimeChoose.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.os.Bundle;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment.CollectFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllCollectActivity  extends MllFragmentActivity  {

	@Override
	public void initLayout() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_zejitongshen));
		setTopBarColor(R.color.mll_zhuse_huan);
	}
	
	@Override
	public void onShareClick(ImageButton shareButton) {
		ShareHelper.shareView(findViewById(R.id.mll_base_layout), getActivity());
	}
	
	@Override
	public void onBackPressed() {
		// The flag is raised before super.onBackPressed finishes this activity, so it is already
		// set when the back navigation happens.
		MllZeRiTimeChoose.needReload = true;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace, rather than add, removes any fragment the framework restored into the
		// container, so the container never holds two CollectFragments.
		getSupportFragmentManager().beginTransaction().replace(R.id.mll_content_layout, new CollectFragment()).commit();
	}
	
}
