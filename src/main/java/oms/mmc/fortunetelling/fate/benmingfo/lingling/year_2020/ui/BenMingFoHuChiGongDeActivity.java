/*
 * Shows the merit total from MeritPayBase.getMeritTotal followed by a suffix string, plus a back
 * control that closes the screen.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base.MeritPayBase;

public class BenMingFoHuChiGongDeActivity extends BaseMMCActivity {
    private TextView gongdeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The title bar is disabled before super.onCreate. Any exception during setup is printed
        // and the activity finishes instead of crashing.
        try {
            setTitleBarEnabled(false);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.year_2020_benmingfo_activity_gongdexiang);
            gongdeText = findViewById(R.id.tv_gongde);

            setBannerEnabled(false);
            // Needs gongdeText, so it must run after the findViewById above.
            updateGongDeText();

            final TextView title = findViewById(R.id.benming_title);
            LinearLayout layoutBack = findViewById(R.id.layout_back);
            layoutBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }


    @Override
    protected void setupTopTitle(TextView tv) {
        super.setupTopTitle(tv);
        tv.setText(getResources().getString(R.string.year_2020_benmingfo_name));
    }

    private void updateGongDeText() {
        int gongdeTotal = MeritPayBase.getMeritTotal(this);
        String gongde = getString(R.string.year_2020_benmingfo_gongdexiang_gongde);
        // The number goes before the suffix; for example, a total of 300 shows as "300" followed
        // by the gongde string.
        gongdeText.setText(gongdeTotal + gongde);

    }
}
