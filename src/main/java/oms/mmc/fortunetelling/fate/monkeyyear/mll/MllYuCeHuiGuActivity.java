/*
 * Shows the prediction review as one ArticleFragment built from ContentLoader titles and texts,
 * with sharing turned off. Unlike the sibling screens, the fragment is committed directly in
 * onCreate instead of after the entry animation.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ContentLoader;

/**
 * <p>预测回顾</p>
 */

public class MllYuCeHuiGuActivity extends MllFragmentActivity {

    @SuppressWarnings("ResourceType")
    @Override
    public void initView() {
        // 标题设置
        getTopBar().getTopTextView().setText(getString(R.string.mll_left_menu_yuce));
        setTopBarColor(R.color.mll_zhuse_hong);
    }

    @Override
    public void onShare(ImageButton btn) {
        // Hides the button if a share is triggered anyway, a second guard beside
        // setShareVisible(false) in onCreate.
        btn.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShareVisible(false);
        setActionEnabled(false);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mll_content_layout,
                        new ArticleFragment(
                                ContentLoader.getHuiguTitles(getContext()),
                                ContentLoader.getHuiguTexts(getContext())))
                .commit();
    }
}
