package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.os.Bundle;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.DataProvider;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;

/**
 * Single article page. The content fragment is attached only once the entry animation ends, not in
 * onCreate.
 */
public class MllTouZiActivity  extends MllFragmentActivity {

	@Override
	public void setupViews() {
		getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_touzizhinan));
		setTopBarColor(R.color.mll_zhuse_cheng);
	}
	
	@Override
	public void setupRightButton(ImageButton button) {
		ClickLogger.log(4, getActivityContext());
	} 
	
	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		getSupportFragmentManager().beginTransaction().replace(R.id.mll_content_layout, new ArticleFragment(DataProvider.getTuoziTitles(getActivityContext()), DataProvider.getTuoziTexts(getActivityContext()))).commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right button is hidden, though setupRightButton still logs with 4.
		setRightButtonVisible(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
