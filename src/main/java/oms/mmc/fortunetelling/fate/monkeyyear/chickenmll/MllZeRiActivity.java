/*
 * Shows a YiJiFragment inside the content container under a yellow top bar. A second right-hand
 * top-bar button opens MllCollectActivity. The fragment is placed only in onAnimFinished. Sharing
 * passes the root base layout view to ShareHelper instead of an indexed image.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment.YiJiFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllZeRiActivity extends MllFragmentActivity {

    @Override
    public void initLayout() {
        getTopBar().getTopTextView().setText(getString(R.string.mll_zejitongshen));
        setTopBarColor(R.color.mll_zhuse_huan);
    }

    @Override
    public void onShareClick(ImageButton v) {
        // Shares the view found by mll_base_layout, not a preset image index.
        ShareHelper.shareView(findViewById(R.id.mll_base_layout), getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackButtonVisible(false);
        // The second right button is made visible here and is wired to open MllCollectActivity
        // each time it is clicked.
        getTopBar().getRightButton2().setVisibility(View.VISIBLE);
        getTopBar().getRightButton2().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MllCollectActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onAnimFinished() {
        super.onAnimFinished();
        // replace puts in a new YiJiFragment, built with true, once the entry animation has ended,
        // and swaps out any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.mll_content_layout, new YiJiFragment(true)).commit();
    }

}
