/*
 * Screen that hosts the collection list. onCreate places a CollectFragment in the content area,
 * and setupViews sets the title and top bar colour.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.fragment.CollectFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;

public class MllCollectActivity extends MllFragmentActivity {
    @Override
    public void setupViews() {
        getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_zejitongshen));
        setTopBarColor(R.color.mll_zhuse_huan);
    }

    @Override
    public void setupRightButton(ImageButton rightButton) {
        // Logs a click on the base layout view for this screen. No other action is taken here.
        ClickLogger.logViewClick(findViewById(R.id.mll_base_layout), getActivity());
    }

    @Override
    public void onBackPressed() {
        //标记数据已改变
        MllZeRiTimeChoose.needRefresh = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentManager fm = getSupportFragmentManager();
        CollectFragment fragment = new CollectFragment();
        // replace, and not add, keeps one fragment in the container even if onCreate runs again.
        fm.beginTransaction()
                .replace(R.id.mll_content_layout, fragment)
                .commit();
    }
}
