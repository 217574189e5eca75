/*
 * Shows the stored merit total in one text view and closes when the back row is tapped. The total
 * is read once, in onCreate, after gongdeText is found, because refreshGongde writes to that view.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;

public class BenMingFoHuChiGongDeActivity extends BaseMMCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The top view is turned off before super.onCreate and hidden again once the layout is
        // set.
        requestTopView(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benmingfo_activity_gongdexiang_chicken);
        gongdeText = findViewById(R.id.tv_gongde);
        setTopViewVisible(false);
        refreshGongde();
        TextView textView = findViewById(R.id.benming_title);
        LinearLayout backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    private TextView gongdeText;

    @Override
    protected void setupTopTitle(TextView title) {
        super.setupTopTitle(title);
        title.setText(getResources().getString(R.string.benmingfo_name));
    }

    private void refreshGongde() {
        // The number comes first and then the label, so a total of 300 shows as 300 followed by
        // the label text.
        int total = MeritPayBase.getMeritTotal(this);
        String text = getString(R.string.benmingfo_gongdexiang_gongde);
        gongdeText.setText(total + text);
    }

    

}
