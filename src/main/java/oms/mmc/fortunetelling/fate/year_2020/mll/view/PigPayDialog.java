/*
 * Lets the user pick among three items and shows a price on the confirm button that depends on how
 * many are picked. On confirm it stores one number that encodes the pick, through
 * MllLoginUtils.savePayChoice. The selected array and selectedCount are shared state: onCreate
 * seeds them from MllLoginUtils.isPaid, ChoiceClickListener toggles them, updatePrice turns the
 * count into a label, and calculateChoice turns them into the stored number. Prices and
 * confirmButton are set in onCreate, so updatePrice only works after the dialog has been created.
 * open builds the dialog, wires confirm to submit and shows it.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.common.OnlineParams;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.widget.CustomDialog;

public class PigPayDialog extends CustomDialog {

    Activity activity;
    private View.OnClickListener confirmListener;
    String price3;
    String price2;
    String price1;
    Button confirmButton;
    /**
     * Index 0, 1 and 2 stand for the xuanze01, xuanze02 and xuanze03 views. selectedCount holds
     * how many entries are true, because each change to an entry is matched by a change to the
     * count.
     */
    boolean[] selected = new boolean[3];
    int selectedCount = 0;
    MllLoginUtils loginUtils;
    private View.OnClickListener cancelListener;

    public PigPayDialog(Context context, MllLoginUtils loginUtils) {
        super(context);
        this.loginUtils = loginUtils;
        this.context = context;
    }

    private Context context;

    /**
     * The confirm button runs this listener before its own dismiss, so the choice is saved while
     * the dialog is still showing.
     */
    public static void open(final Activity activity, MllLoginUtils loginUtils) {
        final PigPayDialog dialog = new PigPayDialog(activity, loginUtils);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.submit();
            }
        });
        dialog.setActivity(activity);
        dialog.show();
    }

    public static void show(Activity activity, MllLoginUtils loginUtils) {
        open(activity, loginUtils);
    }

    public PigPayDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PigPayDialog setConfirmListener(android.view.View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    void submit() {
        saveChoice();
    }

    /**
     * Reads the selection at the moment confirm is pressed. loginUtils is the instance passed to
     * the constructor and is used without a null check.
     */
    void saveChoice() {
        loginUtils.savePayChoice(calculateChoice());
    }

    /**
     * Packs the selection into one int. A single item gives its own index, 0 to 2. Two items give
     * 2 plus the sum of their indexes, so {0,1} gives 3, {0,2} gives 4 and {1,2} gives 5. Any
     * other count, 0 or 3, gives 6. Example: selected {true, false, true} with count 2 sums 0 + 2
     * and returns 4.
     */
    int calculateChoice() {
        switch (selectedCount) {
            case 1:
                int result = 0;
                for (int i = 0; i < 3; i++) {
                    if (selected[i]) {
                        result = i;
                    }
                }
                return result;

            case 2:
                result = 0;
                for (int i = 0; i < 3; i++) {
                    if (selected[i]) {
                        result += i;
                    }
                }
                return 2 + result;
            default:
                return 6;
        }
    }

    /**
     * Picks the price for the current count (price1 for one item, price2 for two, price3 for
     * three) and fills it into the zhifu format. With nothing selected, the label shows "0" and
     * the button is disabled.
     */
    void updatePrice() {
        if (selectedCount == 1) {
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format(getContext().getString(R.string.year_2020_mll_pay_zhifu), price1));

        } else if (selectedCount == 2) {
            confirmButton.setText(String.format(getContext().getString(R.string.year_2020_mll_pay_zhifu), price2));

        } else if (selectedCount == 3) {
            confirmButton.setText(String.format(getContext().getString(R.string.year_2020_mll_pay_zhifu), price3));

        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(String.format(getContext().getString(R.string.year_2020_mll_pay_zhifu), "0"));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_dialog_pay_v2_layout);
        Button cancelButton = findViewById(R.id.mll_cancel_but);
        confirmButton = findViewById(R.id.mll_confirm_but);
        TextView zhufuyuTextView = findViewById(R.id.mll_zhufuyu);
        TextView jiageTextView = findViewById(R.id.mll_dialog_pay_jiage); // 价格
        TextView oriPriceTextView = findViewById(R.id.mll_dialog_pay_yuanjia);

        // 在线参数，取不到时使用默认价格
        price3 = OnlineParams.getInstance()
                .getParam(getContext(), "PigPrice3", "63");
        // getParam already receives a default, but the result is checked again so that a null or
        // empty value still falls back to "63". The same guard follows each price and the
        // discount.
        price3 = (price3 != null && !price3.equals("")) ? price3 : "63";
        price1 = OnlineParams.getInstance()
                .getParam(getContext(), "PigPrice1", "35");
        price1 = (price1 != null && !price1.equals("")) ? price1 : "35";

        String discount = OnlineParams.getInstance()
                .getParam(getContext(), "PigPriceDiscount", "6");
        discount = (discount == null || discount.equals("")) ? "6" : discount;

        String format = getContext().getString(R.string.year_2020_mll_pay_jiage3);
        // The jiage3 format takes the discount first and price3 second, so the defaults fill it
        // with "6" and "63".
        String pay_jiage3 = String.format(format, discount, price3);
        price2 = OnlineParams.getInstance()
                .getParam(getContext(), "PigPrice2", "70");
        price2 = (price2 != null && !price2.equals("")) ? price2 : "70";

        TextView danjia1 = findViewById(R.id.mll_pay_dajia_01);
        TextView danjia2 = findViewById(R.id.mll_pay_dajia_02);
        TextView danjia3 = findViewById(R.id.mll_pay_dajia_03);

        danjia1.setText(Html.fromHtml(String.format(getContext().getString(R.string.year_2020_mll_pay_danjia), price1)));
        danjia2.setText(Html.fromHtml(String.format(getContext().getString(R.string.year_2020_mll_pay_danjia), price1)));
        danjia3.setText(Html.fromHtml(String.format(getContext().getString(R.string.year_2020_mll_pay_danjia), price1)));
        jiageTextView.setText(Html.fromHtml(pay_jiage3));

        try {
            // The struck-through original price is price1 parsed as an integer and tripled; for
            // example, "35" shows 105元. A non-numeric online value throws NumberFormatException,
            // which is caught, leaving the text unchanged.
            oriPriceTextView.setText(String.valueOf(Integer.valueOf(price1) * 3) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setFlags replaces the paint's whole flag set with the strike-through flag rather than
        // adding to it.
        oriPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        zhufuyuTextView.setText(Html
                .fromHtml(getContext().getString(R.string.year_2020_mll_pay_zhufu)));

        getTopView().setVisibility(View.GONE);
        getBottomView().setVisibility(View.GONE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before notifying cancelListener, which is the reverse of the
                // confirm button's order.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        View xuanze01 = findViewById(R.id.mll_dialog_pay_xuanze_01);
        // An item for which isPaid returns true is disabled, left unselected and given no click
        // listener. Each unpaid item starts selected and counted, so with nothing paid the dialog
        // opens with all three selected and the price3 label.
        if (!MllLoginUtils.isPaid(getContext(), 0)) {
            xuanze01.setOnClickListener(new ChoiceClickListener());
            xuanze01.setSelected(true);
            selectedCount++;
            selected[0] = true;

        } else {
            xuanze01.setEnabled(false);
        }
        View xuanze02 = findViewById(R.id.mll_dialog_pay_xuanze_02);
        if (!MllLoginUtils.isPaid(getContext(), 1)) {
            xuanze02.setOnClickListener(new ChoiceClickListener());
            xuanze02.setSelected(true);

            selectedCount++;
            selected[1] = true;

        } else {
            xuanze02.setEnabled(false);
        }
        View xuanze03 = findViewById(R.id.mll_dialog_pay_xuanze_03);
        if (!MllLoginUtils.isPaid(getContext(), 2)) {
            xuanze03.setOnClickListener(new ChoiceClickListener());
            xuanze03.setSelected(true);

            selectedCount++;
            selected[2] = true;

        } else {
            xuanze03.setEnabled(false);
        }
        // Runs after all three checks so the first label matches the starting count.
        updatePrice();
    }

    /**
     * Maps the clicked view's id to index 0 to 2 and flips that entry. It mirrors the entry into
     * the view's selected state and moves selectedCount by one, clamped to 0 to 3, before
     * refreshing the label. An id other than the three leaves key at 0.
     */
    class ChoiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int key = 0;
            if (v.getId() == R.id.mll_dialog_pay_xuanze_01) {
                key = 0;
            } else if (v.getId() == R.id.mll_dialog_pay_xuanze_02) {
                key = 1;
            } else if (v.getId() == R.id.mll_dialog_pay_xuanze_03) {
                key = 2;
            }
            selected[key] = !selected[key];
            if (selected[key]) {
                v.setSelected(true);
                if (selectedCount < 3) {
                    selectedCount++;
                }
            } else {
                v.setSelected(false);
                if (selectedCount > 0) {
                    selectedCount--;
                }
            }
            updatePrice();
        }
    }
}
