/*
 * Shows the accumulated merit from BuddhaBlessingPay.getMerit followed by a unit string, on a
 * screen whose own back area closes it. The base title bar is disabled before super.onCreate runs,
 * and any exception during setup is printed and ends the activity.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay;

/**
 * 本命佛（猪）
 * 护持功德详情
 */
public class BenMingFoHuChiGongDeActivity extends BaseMMCActivity {
    private TextView gongdeText;

    /**
     * 设置功德的显示数据
     */
    private void showGongde() {
    	int gongde = BuddhaBlessingPay.getMerit(this);
        String stringGongde = getString(R.string.benmingfo_gongdexiang_gongde);
        // A merit of 100 displays as 100 followed directly by the unit string, with no space
        // between them.
        gongdeText.setText(gongde + stringGongde);
    }

    @Override
    protected void setTitleView(TextView textView) {
        super.setTitleView(textView);
        String title = getResources().getString(R.string.benmingfo_name);
        textView.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // 设置无标题栏
            setTitleBarEnabled(false);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.benmingfo_activity_gongdexiang_pig);
            // 找到id
            gongdeText = findViewById(R.id.tv_gongde);
            setTitleVisible(false);
            // 设置功德
            showGongde();
            // 点击事件
            TextView benming_title = findViewById(R.id.benming_title);
            LinearLayout layout_back = findViewById(R.id.layout_back);
            layout_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout's own back area replaces the hidden base title bar.
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Closing on any setup failure keeps a half-built screen from showing.
            finish();
        }
    }
}
