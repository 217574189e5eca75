package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.DataProvider;

public class MllYuCeHuiGuActivity extends MllFragmentActivity {

	@Override
	public void setupViews() {
		getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_left_menu_yuce_pig));
		setTopBarColor(R.color.mll_zhuse_hong);
	}
	
	@Override
	public void setupRightButton(ImageButton button) {
		// The right button is hidden both here and by setRightButtonVisible in onCreate.
		button.setVisibility(View.GONE);
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Animation is turned off and the fragment is added directly in onCreate, unlike the
		// screens that wait for onAnimationEnd.
		setAnimationEnabled(false);
		setRightButtonVisible(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.mll_content_layout, new ArticleFragment(DataProvider.getHuiguTitles(getActivityContext()),  DataProvider.getHuiguTexts(getActivityContext()))).commit();
	}
}
