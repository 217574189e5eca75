/*
 * Hosts the date-selection screen: after the entry animation, a ZeriFragment built with true fills
 * mll_content_layout. onCreate reveals the top bar's second right button, which opens
 * MllCollectActivity. Sharing captures the whole mll_base_layout view as an image rather than
 * sending a fixed welcome image.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment.ZeriFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;

/**
 *<p>择日通神</p>
 */

public class MllZeRiActivity extends MllFragmentActivity{

    @Override
    public void initView() {
        // 标题设置
        getTopBar().getTopTextView().setText(getString(R.string.mll_zejitongshen));
        setTopBarColor(R.color.mll_zhuse_huan);
    }

    @Override
    public void onShare(ImageButton btn) {
        ShareHelper.shareViewImage(findViewById(R.id.mll_base_layout), getContext());
    }

    @Override
    public void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mll_content_layout, new ZeriFragment(true))
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionEnabled(false);

        // The button is made visible before its listener is set; a tap starts MllCollectActivity
        // from this screen's context.
        getTopBar().getRightButton2().setVisibility(View.VISIBLE);

        getTopBar().getRightButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent collectIntent = new Intent(getContext(), MllCollectActivity.class);
                getContext().startActivity(collectIntent);
            }
        });
    }

}
