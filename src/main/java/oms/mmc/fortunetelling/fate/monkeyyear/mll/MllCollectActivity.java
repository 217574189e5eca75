/*
 * Hosts CollectFragment inside the shared MllFragmentActivity frame, setting the top bar's title
 * and colour and sharing an image of the base layout. On back it sets the static
 * MllZeRiTimeChoose.needReload flag and then runs the default back handling.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.os.Bundle;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment.CollectFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;

public class MllCollectActivity extends MllFragmentActivity {

    @Override
    public void initView() {
        getTopBar().getTopTextView().setText(getString(R.string.mll_zejitongshen));
        setTopBarColor(R.color.mll_zhuse_huan);
    }

    @Override
    public void onShare(ImageButton button) {
        ShareHelper.shareViewImage(findViewById(R.id.mll_base_layout), getActivity());
    }

    @Override
    public void onBackPressed() {
        // The flag is set before the default back handling finishes this activity, so it is
        // already set when any earlier screen resumes.
        MllZeRiTimeChoose.needReload = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace swaps in a new CollectFragment each time onCreate runs, whatever the content
        // container already holds.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mll_content_layout, new CollectFragment()).commit();
    }
}
