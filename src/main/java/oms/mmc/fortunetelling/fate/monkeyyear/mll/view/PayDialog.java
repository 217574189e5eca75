/*
 * Shows a pay dialog where the user picks up to three options and sees a price for how many are
 * picked; confirming passes a pay type code to a BasePayActivity. onCreate reads the prices from
 * online parameters, with a default for each. It preselects each option that
 * BasePayActivity.hasAccessTo reports as not yet accessible and disables the rest. Option taps
 * flip optionSelected, adjust selectedCount and reprice the confirm button through
 * updateConfirmText. When the dialog comes from showPayDialog, confirming goes through
 * submitPayment to startPay with computePayType's code, then dismisses.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.util.OnlineParams;
import oms.mmc.widget.CustomDialog;

public class PayDialog extends CustomDialog implements View.OnClickListener {
    private View.OnClickListener cancelListener;
    Button confirmButton;
    /**
     * One flag per option index 0 to 2, set in onCreate and flipped by PayOptionClickListener.
     * selectedCount must equal the number of true flags, because computePayType and
     * updateConfirmText switch on the count rather than scanning the array.
     */
    boolean[] optionSelected = new boolean[3];
    int selectedCount = 0;
    BasePayActivity payHandler;
    /**
     * Price strings filled in onCreate and read by updateConfirmText for one, two and three
     * selected options respectively.
     */
    String singlePrice;
    String groupPrice;
    String totalPrice;

    public PayDialog(Context context, BasePayActivity payHandler) {
        super(context);
        this.payHandler = payHandler;
        this.context = context;
    }

    private Context context;

    /**
     * Builds the dialog and wires its confirm button to onConfirmClicked, so a confirm tap starts
     * payment. The layout, prices and selection are only set up when show triggers onCreate.
     */
    public static void showPayDialog(Activity activity, BasePayActivity payHandler) {
        PayDialog dialog = new PayDialog(activity, payHandler);
        dialog
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.onConfirmClicked();
                    }
                })
                .setActivity(activity);
        dialog.show();
    }


    Activity activity;

    public PayDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    private View.OnClickListener confirmListener;

    public PayDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    void onConfirmClicked() {
        submitPayment();
    }

    void submitPayment() {
        // The pay type is computed from the selection at the moment of the tap, not from what
        // onCreate preselected.
        this.payHandler.startPay(computePayType());
    }

    // One option: its index; two options: sum of indices + 2; otherwise 6 (all three)
    int computePayType() {
        int i;
        int result;
        // Codes never overlap: single options give 0, 1 or 2; pairs give 3 for {0,1}, 4 for {0,2}
        // (0+2+2) and 5 for {1,2}; all three give 6. A count of 0 also falls through to 6.
        switch (this.selectedCount) {
            case 1:
                result = 0;
                for (i = 0; i < 3; i++) {
                    if (optionSelected[i]) {
                        result = i;
                    }
                }
                return result;
            case 2:
                result = 0;
                for (i = 0; i < 3; i++) {
                    if (optionSelected[i]) {
                        result += i;
                    }
                }
                result += 2;
                return result;
            case 3:
                return 6;
        }

        return 6;
    }

    /**
     * Sets the confirm label from the price string that matches selectedCount. The enabled state
     * changes only for a count of 1 (enabled) or 0 (disabled, price "0"); counts 2 and 3 keep
     * whatever state the button already had.
     */
    void updateConfirmText() {
        if (selectedCount == 1) {
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format(getContext().getString(R.string.mll_pay_zhifu), singlePrice));
        } else if (selectedCount == 2) {
            confirmButton.setText(String.format(getContext().getString(R.string.mll_pay_zhifu), groupPrice));
        } else if (selectedCount == 3) {
            confirmButton.setText(String.format(getContext().getString(R.string.mll_pay_zhifu), totalPrice));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(String.format(getContext().getString(R.string.mll_pay_zhifu), "0"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_v2_layout);


        // Online parameters are initialised before the getParam calls below read the prices.
        OnlineParams.init(getContext());


        Button cancelButton = findViewById(R.id.mll_cancel_but);
        confirmButton = findViewById(R.id.mll_confirm_but);
        TextView pay_year = findViewById(R.id.mll_zhufuyu);

        TextView mll_dialog_pay_jiage = findViewById(R.id.mll_dialog_pay_jiage);
        TextView mll_dialog_pay_yuanjia = findViewById(R.id.mll_dialog_pay_yuanjia);

        // 三组价格
        String threeJiage = OnlineParams.getParam(getContext(), getContext().getString(R.string.mll_pay_cs_jiage));
        // Each price falls back to a built-in default when its online parameter is null or empty;
        // the same pattern repeats for the single price, yuanjia and jiage2.
        if (threeJiage == null || threeJiage.equals("")) {
            threeJiage = "63";
        }
        totalPrice = threeJiage;

        // 单组价格
        String singleJiage = OnlineParams.getParam(getContext(), getContext().getString(R.string.mll_pay_cs_danjia));
        if (singleJiage == null || singleJiage.equals("")) {
            singleJiage = "35";
        }
        singlePrice = singleJiage;

        String yuanjia = OnlineParams.getParam(getContext(), getContext().getString(R.string.mll_pay_cs_zhekou));
        if (yuanjia == null || yuanjia.equals("")) {
            yuanjia = "6";
        }
        // Combines yuanjia and the three-option price into one HTML string for
        // mll_dialog_pay_jiage.
        String jiage = String.format(getContext().getString(R.string.mll_pay_jiage3), yuanjia, threeJiage);


        String jiage2;
        jiage2 = OnlineParams.getParam(getContext(), getContext().getString(R.string.mll_pay_cs_liangzu));
        if (jiage2 == null || jiage2.equals("")) {
            jiage2 = "70";
        }
        groupPrice = jiage2;

        // All three per-option rows show the same single price.
        String danjia1 = String.format(getContext().getString(R.string.mll_pay_danjia), singlePrice);
        String danjia2 = String.format(getContext().getString(R.string.mll_pay_danjia), singlePrice);
        String danjia3 = String.format(getContext().getString(R.string.mll_pay_danjia), singlePrice);

        ((TextView) findViewById(R.id.mll_pay_dajia_01)).setText(Html.fromHtml(danjia1));
        ((TextView) findViewById(R.id.mll_pay_dajia_02)).setText(Html.fromHtml(danjia2));
        ((TextView) findViewById(R.id.mll_pay_dajia_03)).setText(Html.fromHtml(danjia3));


        mll_dialog_pay_jiage.setText(Html.fromHtml(jiage));
        // Draws the text of mll_dialog_pay_yuanjia struck through.
        mll_dialog_pay_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        pay_year.setText(Html.fromHtml(getContext().getString(R.string.mll_pay_zhufu_year_2018)));

        // Hides CustomDialog's own header and footer so only the inflated layout shows.
        getHeaderView().setVisibility(View.GONE);
        getFooterView().setVisibility(View.GONE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener runs before dismiss; with no listener set, the tap only
                // closes the dialog.
                if (PayDialog.this.confirmListener != null) {
                    PayDialog.this.confirmListener.onClick(v);
                }
                PayDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses first, then calls cancelListener if one is set.
                PayDialog.this.dismiss();
                if (PayDialog.this.cancelListener != null) {
                    PayDialog.this.cancelListener.onClick(v);
                }
            }
        });
        // An option with no existing access starts selected and counted and gets a click listener.
        // An option already accessible is disabled and gets no listener, so it can never join the
        // selection. For example, access to index 1 alone leaves selectedCount at 2, with options
        // 0 and 2 selected.
        View optionView01 = findViewById(R.id.mll_dialog_pay_xuanze_01);
        if (!BasePayActivity.hasAccessTo(getContext(), 0)) {
            optionView01.setOnClickListener(new PayOptionClickListener());
            optionView01.setSelected(true);
            selectedCount++;
            optionSelected[0] = true;
        } else {
            optionView01.setEnabled(false);
        }
        View optionView02 = findViewById(R.id.mll_dialog_pay_xuanze_02);
        if (!BasePayActivity.hasAccessTo(getContext(), 1)) {
            optionView02.setOnClickListener(new PayOptionClickListener());
            optionView02.setSelected(true);
            selectedCount++;
            optionSelected[1] = true;
        } else {
            optionView02.setEnabled(false);
        }
        View optionView03 = findViewById(R.id.mll_dialog_pay_xuanze_03);
        if (!BasePayActivity.hasAccessTo(getContext(), 2)) {
            optionView03.setOnClickListener(new PayOptionClickListener());
            optionView03.setSelected(true);
            selectedCount++;
            optionSelected[2] = true;
        } else {
            optionView03.setEnabled(false);
        }
        // Runs after the prices and selectedCount are set, so the button opens showing the price
        // for the initial selection.
        updateConfirmText();
    }

    /**
     * Toggles one option per tap and keeps selectedCount in step with optionSelected.
     */
    class PayOptionClickListener implements View.OnClickListener {
        PayOptionClickListener() {

        }

        @Override
        public void onClick(View v) {
            // A view id that matches none of the three options falls back to index 0.
            int index = 0;
            if (v.getId() == R.id.mll_dialog_pay_xuanze_01) {
                index = 0;
            } else if (v.getId() == R.id.mll_dialog_pay_xuanze_02) {
                index = 1;
            } else if (v.getId() == R.id.mll_dialog_pay_xuanze_03) {
                index = 2;

            }
            optionSelected[index] = !optionSelected[index];
            if (optionSelected[index]) {
                v.setSelected(true);
                // The count is clamped to 0..3 in both directions, so it stays within the cases
                // that updateConfirmText and computePayType handle.
                if (selectedCount < 3) {
                    selectedCount++;
                }
            } else {
                v.setSelected(false);
                if (selectedCount > 0) {
                    selectedCount--;
                }
            }
            updateConfirmText();
        }
    }
}
