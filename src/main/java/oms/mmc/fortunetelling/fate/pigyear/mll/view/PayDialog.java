/*
 * Shows a purchase dialog where the user picks up to three items, with prices read from online
 * parameters. On confirm, it asks a PayServiceBase to start payment for a code derived from the
 * selection. onCreate reads the prices, then for each item asks PayServiceBase.hasMonthProduct:
 * items where it returns false start selected and clickable, and the rest are disabled. The
 * selected array and selectedCount are shared by the option listener, updateConfirmText and
 * getPayType, and they must agree because getPayType branches on selectedCount alone. The confirm
 * button runs the confirm listener first and then dismisses the dialog.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.common.OnlineParams;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.widget.CustomDialog;

public class PayDialog extends CustomDialog implements View.OnClickListener {

    Activity activity;
    Button confirmButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * selected[i] tracks item i (0 to 2), and selectedCount counts the true entries; the option
     * listener keeps the count within 0..3.
     */
    boolean[] selected = new boolean[3];
    int selectedCount = 0;
    private Context context;

    /**
     * Price strings set in onCreate: price1 is the per-item price, price2 is shown for two items
     * and price3 for all three.
     */
    String price1;
    String price2;
    String price3;

    PayServiceBase callback;

    public PayDialog(Context context, PayServiceBase callback) {
        super(context);
        this.callback = callback;
        this.context = context;

    }

    /**
     * The confirm listener calls onConfirm, which passes getPayType() to callback.startPay; the
     * confirm button then dismisses the dialog.
     */
    public static void show(final Activity activity, PayServiceBase callback) {
        final PayDialog dialog = new PayDialog(activity, callback);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onConfirm();
            }
        }).setActivity(activity);

        dialog.show();
    }

    public PayDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PayDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    void onConfirm() {
        submit();
    }


    void submit() {
        callback.startPay(getPayType());
    }

    /**
     * One item gives its own index (0, 1 or 2). Two items give the sum of their indices plus 2, so
     * {0,1} is 3, {0,2} is 4 and {1,2} is 5. Zero or three items give 6.
     */
    int getPayType() {

        int type = 0;
        switch (selectedCount) {
            case 1:
                for (int i = 0; i < 3; i++) {
                    if (selected[i]) {
                        type = i;
                    }
                }
                return type;
            case 2:
                for (int i = 0; i < 3; i++) {
                    if (selected[i]) {
                        type += i;
                    }
                }
                // The +2 moves pair codes past the single-item codes 0 to 2.
                type += 2;
                return type;
            default:
                return 6;
        }
    }

    /**
     * Only the zero-count branch disables the button and only the one-count branch enables it; the
     * two- and three-count branches change the text and leave the enabled state as it was.
     */
    void updateConfirmText() {
        if (selectedCount == 1) {
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format(getContext().getString(R.string.mll_pay_zhifu), price1));
        } else if (selectedCount == 2) {
            confirmButton.setText(String.format(getContext().getString(R.string.mll_pay_zhifu), price2));
        } else if (selectedCount == 3) {
            confirmButton.setText(String.format(getContext().getString(R.string.mll_pay_zhifu), price3));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(String.format(getContext().getString(R.string.mll_pay_zhifu), "0"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pig_dialog_pay_v2_layout);
        Button cancel = findViewById(R.id.mll_cancel_but);
        confirmButton = findViewById(R.id.mll_confirm_but);
        TextView fuyu = findViewById(R.id.mll_zhufuyu);
        TextView jiage = findViewById(R.id.mll_dialog_pay_jiage);
        TextView yuanjia = findViewById(R.id.mll_dialog_pay_yuanjia);

        // Each price falls back to its default both when the parameter is missing and when it
        // comes back null or empty.
        price3 = OnlineParams.getInstance().getParam(getContext(), "PigPrice3", "63");
        if (price3 == null || price3.equals("")) {
            price3 = "63";
        }
        price1 = OnlineParams.getInstance().getParam(getContext(), "PigPrice1", "35");
        if (price1 == null || price1.equals("")) {
            price1 = "35";
        }
        String priceDiscount = OnlineParams.getInstance().getParam(getContext(), "PigPriceDiscount", "6");
        if (priceDiscount == null || priceDiscount.equals("")) {
            priceDiscount = "6";
        }
        // The discount label is formatted from priceDiscount and price3 as strings; neither is
        // parsed as a number here.
        String discountprice = String.format(getContext().getString(R.string.mll_pay_jiage3), priceDiscount, price3);//换算折扣
        price2 = OnlineParams.getInstance().getParam(getContext(), "PigPrice2", "70");
        if (price2 == null || price2.equals("")) {
            price2 = "70";
        }

        TextView dajia00 = findViewById(R.id.mll_pay_dajia_01);
        // All three unit-price labels show price1.
        dajia00.setText(Html.fromHtml(String.format(getContext().getString(R.string.mll_pay_danjia), price1)));
        TextView dajia01 = findViewById(R.id.mll_pay_dajia_02);
        dajia01.setText(Html.fromHtml(String.format(getContext().getString(R.string.mll_pay_danjia), price1)));
        TextView dajia02 = findViewById(R.id.mll_pay_dajia_03);
        dajia02.setText(Html.fromHtml(String.format(getContext().getString(R.string.mll_pay_danjia), price1)));

        jiage.setText(Html.fromHtml(discountprice));

        // The struck-through original price is three times price1, e.g. "35" gives "105元". A
        // non-numeric price1 throws NumberFormatException, which is caught, so the label keeps its
        // layout text.
        try {
            yuanjia.setText(String.valueOf((Integer.valueOf(price1) * 3)) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
        yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);    // 横线（中划线）
        fuyu.setText(Html.fromHtml(getContext().getString(R.string.mll_pay_zhufu)));

        getHeaderView().setVisibility(View.GONE);
        getFooterView().setVisibility(View.GONE);

        // The listener runs before dismiss, so startPay is called while the dialog is still
        // showing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });

        // Cancel dismisses first and then notifies cancelListener if one is set.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        // When hasMonthProduct returns true the option is disabled and gets no click listener;
        // otherwise it starts selected, so the initial count equals the number of items for which
        // it returned false.
        View optionView0 = findViewById(R.id.mll_dialog_pay_xuanze_01);
        if (!PayServiceBase.hasMonthProduct(getContext(), 0)) {
            optionView0.setOnClickListener(new OptionClickListener());
            optionView0.setSelected(true);
            selectedCount++;
            selected[0] = true;
        } else {
            optionView0.setEnabled(false);
        }

        View optionView1 = findViewById(R.id.mll_dialog_pay_xuanze_02);
        if (!PayServiceBase.hasMonthProduct(getContext(), 1)) {
            optionView1.setOnClickListener(new OptionClickListener());
            optionView1.setSelected(true);
            selectedCount++;
            selected[1] = true;
        } else {
            optionView1.setEnabled(false);
        }

        View optionView2 = findViewById(R.id.mll_dialog_pay_xuanze_03);
        if (!PayServiceBase.hasMonthProduct(getContext(), 2)) {
            optionView2.setOnClickListener(new OptionClickListener());
            optionView2.setSelected(true);
            selectedCount++;
            selected[2] = true;
        } else {
            optionView2.setEnabled(false);
        }
        // Sets the button text from the initial selection before any click.
        updateConfirmText();
    }

    /**
     * Each click toggles one item and refreshes the confirm text.
     */
    class OptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = 0;
            // A view id that matches none of the three options falls through to index 0.
            if (v.getId() == (R.id.mll_dialog_pay_xuanze_01)) {
                index = 0;
            } else if (v.getId() == (R.id.mll_dialog_pay_xuanze_02)) {
                index = 1;
            } else if (v.getId() == (R.id.mll_dialog_pay_xuanze_03)) {
                index = 2;
            }
            selected[index] = !selected[index];
            if (selected[index]) {
                v.setSelected(true);
                // The bounds checks keep selectedCount within 0..3 even if it falls out of step
                // with the array.
                if (selectedCount < 3) selectedCount++;
            } else {
                v.setSelected(false);
                if (selectedCount > 0) selectedCount--;
            }
            updateConfirmText();
        }
    }

}
