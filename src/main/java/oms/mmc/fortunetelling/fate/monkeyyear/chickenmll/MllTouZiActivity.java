/*
 * Shows a single article page of investment-guide titles and texts under an orange top bar.
 * onCreate only hides the back button. The article fragment is put into the content area in
 * onAnimFinished, so it appears only after the base class's entry animation has ended. The share
 * button shares the image at index 4.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.os.Bundle;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.DataLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllTouZiActivity extends MllFragmentActivity {

    @Override
    public void initLayout() {
        getTopBar().getTopTextView().setText(getString(R.string.mll_touzizhinan));
        setTopBarColor(R.color.mll_zhuse_cheng);
    }

    @Override
    public void onShareClick(ImageButton v) {
        ShareHelper.shareImageByIndex(4, getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the back button for this screen.
        setBackButtonVisible(false);
    }

    @Override
    public void onAnimFinished() {
        super.onAnimFinished();
        // replace, not add, so if this hook runs again the old article fragment is swapped out
        // instead of a second copy being stacked in the content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.mll_content_layout, new ArticleFragment(DataLoader.getTuoziTitles(getContext()), DataLoader.getTuoziTexts(getContext()))).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
