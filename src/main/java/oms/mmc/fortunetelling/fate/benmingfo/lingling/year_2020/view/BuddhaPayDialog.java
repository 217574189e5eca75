/*
 * Asks the user to confirm buying the statue blessing. The confirm button only forwards the click
 * to a listener the pay code supplies. The cancel button closes the dialog.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;

/**
 * 佛像开光的购买确认框：点“确定”交给支付模块设置的监听去付款，点“取消”关闭。
 */
public class BuddhaPayDialog extends Dialog {
    /**
     * Read when confirm is clicked, not in onCreate, so it may be set before or after the dialog
     * is shown. The three setters share this field, so the last call wins.
     */
    private View.OnClickListener payListener;

    public BuddhaPayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnPayClickListener(View.OnClickListener listener) {
        payListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setOnPayClickListener(listener);
    }

    public void setOnBuyClickListener(View.OnClickListener listener) {
        setOnPayClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benmingfo_dialog_pay);
        ((TextView) findViewById(R.id.dialog_pay_textcontent)).setText(R.string.benmingfo_kaiguang_pay_tip);
        // Confirm does not dismiss the dialog; closing it is left to the listener. With no
        // listener set, the tap does nothing.
        findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payListener != null) {
                    payListener.onClick(v);
                }
            }
        });
        findViewById(R.id.dialog_pay_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
