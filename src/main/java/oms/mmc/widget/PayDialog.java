/*
 * A dialog built from a fixed layout with one view per way to pay. Callers attach a click listener
 * to each way they offer and hide the others before showing the dialog.
 */
package oms.mmc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import oms.mmc.R;

/**
 * Lets the user choose how to pay: Alipay, WeChat Pay, UnionPay or another way. Each button runs
 * its listener; a hidden way is not offered.
 */
public class PayDialog extends Dialog {

    public PayDialog(Context context, int theme) {
        super(context, theme);
        // The layout is set here, so every setter and hide method can find its view by id right
        // after construction.
        setContentView(R.layout.oms_mmc_pay_dialog);
    }

    public void setOnAliPayClickListener(View.OnClickListener listener) {
        findViewById(R.id.oms_mmc_pay_alipay).setOnClickListener(listener);
    }

    public void setOnWxPayClickListener(View.OnClickListener listener) {
        findViewById(R.id.oms_mmc_pay_wxpay).setOnClickListener(listener);
    }

    public void setOnUnionPayClickListener(View.OnClickListener listener) {
        findViewById(R.id.oms_mmc_pay_unionpay).setOnClickListener(listener);
    }

    public void setOnOtherPayClickListener(View.OnClickListener listener) {
        findViewById(R.id.oms_mmc_pay_other).setOnClickListener(listener);
    }

    public void hideAliPay() {
        // GONE rather than INVISIBLE, so the hidden row takes no space and the other rows close
        // up.
        findViewById(R.id.oms_mmc_pay_alipay).setVisibility(View.GONE);
    }

    public void hideWxPay() {
        findViewById(R.id.oms_mmc_pay_wxpay).setVisibility(View.GONE);
    }

    public void hideUnionPay() {
        findViewById(R.id.oms_mmc_pay_unionpay).setVisibility(View.GONE);
    }

    public void hideOtherPay() {
        findViewById(R.id.oms_mmc_pay_other).setVisibility(View.GONE);
    }
}
