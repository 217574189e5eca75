/*
 * Hosts a single ZeRiFragment, added once the base activity calls onReady. The first right button
 * opens the navigator from the base layout view, and a second right button opens
 * MllCollectActivity.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.ZeRiFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;

/**
 * 择吉通神
 */
public class MllZeRiActivity extends MllFragmentActivity {

    @Override
    public void initData() {
        getTopBar().getTopTextView().setText(getString(R.string.mll_zejitongshen));
        setTopBarColor(R.color.mll_zhuse_huan);
    }

    @Override
    public void onRightButtonClick(ImageButton mButton) {
        // Navigation is anchored on the root view found by id, rather than on a fixed number as in
        // the sibling screens.
        ActivityNavigator.openFromView(findViewById(R.id.mll_base_layout), getContext());
    }

    @Override
    public void onReady() {
        super.onReady();
        // replace keeps at most one fragment in the content layout, even if onReady runs more than
        // once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mll_content_layout, new ZeRiFragment(true)).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentOptionEnabled(false);

        // The second right button is made visible here and opens the collection screen on every
        // tap. The first button is still handled by onRightButtonClick.
        getTopBar().getRightButton2().setVisibility(View.VISIBLE);
        getTopBar().getRightButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MllCollectActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
