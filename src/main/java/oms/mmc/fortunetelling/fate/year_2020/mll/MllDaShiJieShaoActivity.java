/*
 * Opens a screen with a red top bar, the title 大师介绍 and a static text layout; the right button of
 * the top bar is hidden.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllBaseActivity;

/**
 * 大师介绍: a page of text about the master.
 */
public class MllDaShiJieShaoActivity extends MllBaseActivity {

    /**
     * Starts the page from any Context; LeftMenuActions.Gyds uses it for the drawer entry.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, MllDaShiJieShaoActivity.class));
    }

    @Override
    public void setupViews() {
        getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_dashijieshao));
        setTopBarColor(R.color.mll_zhuse_hong);
    }

    @Override
    public void setupRightButton(ImageButton rightButton) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_activity_mll_dashijieshao);
        // Hidden only after setContentView, once the base activity has set up its top bar.
        rightButton.setVisibility(View.GONE);
    }
}
