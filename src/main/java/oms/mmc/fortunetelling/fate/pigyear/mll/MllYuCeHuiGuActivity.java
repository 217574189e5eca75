/*
 * Shows a single article page of titles and texts with no right-hand button. The fragment is added
 * directly in onCreate instead of in onReady.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.MllDataLoader;

/**
 * 预测回顾界面
 *
 */
public class MllYuCeHuiGuActivity extends MllFragmentActivity {

	@Override
	public void initData() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_left_menu_yuce_pig));
        setTopBarColor(R.color.mll_zhuse_hong);
	}

	@Override
	public void onRightButtonClick(ImageButton mButton) {
		// The button is already hidden in onCreate, so a click here hides it again rather than
		// navigating anywhere.
		mButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightButtonVisible(false);
		setFragmentOptionEnabled(false);
		// replace leaves at most one fragment in the content layout, and the commit is applied
		// asynchronously.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mll_content_layout, new ArticleFragment(MllDataLoader.getHuiguTitles(getContext()), MllDataLoader.getHuiguTexts(getContext())))
				.commit();
	}

}
