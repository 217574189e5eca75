/*
 * Shows the investment guide as a single ArticleFragment built from ContentLoader titles and
 * texts. The fragment is placed into mll_content_layout only after the entry animation ends, not
 * in onCreate, and sharing sends welcome image 4.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.os.Bundle;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ContentLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;

/**
 * <p>投资指南</p>
 */

public class MllTouZiActivity extends MllFragmentActivity {

    @SuppressWarnings("ResourceType")
    @Override
    public void initView() {

        // 标题设置
        getTopBar().getTopTextView().setText(getString(R.string.mll_touzizhinan));
        setTopBarColor(R.color.mll_zhuse_cheng);
    }

    @Override
    public void onShare(ImageButton btn) {
        ShareHelper.shareWelcomeImage(4, getContext());
    }

    @Override
    public void onEnterAnimEnd() {
        super.onEnterAnimEnd();

        // replace swaps out any fragment already in the container, so repeated calls leave one
        // article rather than stacking copies.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mll_content_layout,
                        new ArticleFragment(
                                ContentLoader.getTuoziTitles(getContext()),
                                ContentLoader.getTuoziTexts(getContext())))
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionEnabled(false);
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
