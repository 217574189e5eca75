/*
 * Shows a single article page of titles and texts from MllDataLoader, and places the fragment once
 * the base activity calls onReady.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.os.Bundle;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.MllDataLoader;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;

/**
 * 投资指南
 */
public class MllTouZiActivity extends MllFragmentActivity {

	@Override
	public void initData() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_touzizhinan));
        setTopBarColor(R.color.mll_zhuse_cheng);
	}

	@Override
	public void onRightButtonClick(ImageButton mButton) {
		ActivityNavigator.open(4, getContext());
	}
	
	@Override
	public void onReady() {
		super.onReady();
		// replace swaps out whatever is already in the content layout, so calling onReady a second
		// time still leaves one fragment, not two. The commit is queued and applied after this
		// method returns.
		getSupportFragmentManager()
			.beginTransaction()
				.replace(R.id.mll_content_layout, new ArticleFragment(MllDataLoader.getTuoZiTitles(getContext()), MllDataLoader.getTuoZiTexts(getContext())))
			.commit();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentOptionEnabled(false);
	}

	@Override
	protected void onResume() {
		// Only defers to the base class.
		super.onResume();
	}
}
