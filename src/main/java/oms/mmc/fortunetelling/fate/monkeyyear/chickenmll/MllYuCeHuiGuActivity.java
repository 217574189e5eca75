/*
 * Shows one review article, built from the huigu titles and texts, under a red top bar with the
 * right and back buttons hidden. Unlike the sibling screens, it places the article straight away
 * in onCreate rather than waiting for the entry animation to finish.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.DataLoader;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllYuCeHuiGuActivity extends MllFragmentActivity {


	@Override
	public void initLayout() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_left_menu_yuce_chicken));
		setTopBarColor(R.color.mll_zhuse_hong);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the right button and the back button for this screen.
		setRightButtonVisible(false);
		setBackButtonVisible(false);
		// The fragment is placed right after super.onCreate, with replace, so the content
		// container holds only this article.
		getSupportFragmentManager().beginTransaction().replace(R.id.mll_content_layout, new ArticleFragment(DataLoader.getHuiguTitles(getContext()), DataLoader.getHuiguTexts(getContext()))).commit();
	}

	@Override
	public void onShareClick(ImageButton v) {
		// A click on share only hides the share button; nothing is shared.
		v.setVisibility(View.GONE);
	}

}
