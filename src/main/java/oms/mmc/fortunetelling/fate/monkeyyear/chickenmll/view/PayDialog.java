/*
 * Shows a dialog where the user picks up to three items to pay for, with prices read from online
 * parameters and built-in fallbacks. onCreate preselects each item for which
 * PayBase.isItemUnlocked returns false, disables the rest, and then sets the confirm label through
 * refreshPriceText. OptionClickListener toggles entries in selected and adjusts selectedCount;
 * both fields must stay in step because the price label and the payment code are both derived from
 * them. On confirm, the listener installed by showPayDialog calls pay, which passes
 * getSelectionCode to payHelper.startPayItem, and the dialog then dismisses.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.OnlineConfig;
import oms.mmc.widget.CustomDialog;

public class PayDialog extends CustomDialog {

	PayBase payHelper;
	/**
	 * Slots 0 to 2 match the three option views. selectedCount is meant to equal the number of
	 * true slots, and the onCreate setup and OptionClickListener both maintain it.
	 */
	boolean[] selected = new boolean[3];
	int selectedCount = 0;
	String singlePrice;
	String pairPrice;
	String triplePrice;
	private View.OnClickListener cancelListener;
	private View.OnClickListener confirmListener;

	Button confirmButton;
	Activity activity;
	private Context context;
	
	/**
	 * Wires the confirm path as button click, then pay(), then startPayItem, then dismiss, so the
	 * caller only supplies the activity and the PayBase.
	 */
	public static void showPayDialog(final Activity activity, PayBase payHelper) {
		final PayDialog dialog = new PayDialog(activity, payHelper);
		dialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.pay();
			}
		}).setActivity(activity);
		dialog.show();
	}

	public PayDialog(Context context, PayBase payHelper) {
		super(context);
		this.payHelper = payHelper;
		this.context = context;
	}

	public PayDialog setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public PayDialog setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
		return this;
	}

	void pay() {
		submitPayment();
	}

	/**
	 * The selection is converted to a single code here at confirm time, so payHelper never sees
	 * the selected array.
	 */
	void submitPayment() {
		payHelper.startPayItem(getSelectionCode());
	}

	// One item: its index; two items: 2 + sum of their indexes; otherwise 6 (all three).
	int getSelectionCode() {
		// Worked codes: items 0 and 1 give 2+0+1=3, items 0 and 2 give 4, and items 1 and 2 give
		// 5. Together with 0 to 2 for a single item and 6 for all three, each combination maps to
		// a distinct value. A count of zero also falls to 6, but refreshPriceText disables confirm
		// in that case.
		switch (selectedCount) {
		case 1:
			int single = 0;
			for (int i = 0; i < 3; ++i) {
				if (selected[i])
					single = i;
			}
			return single;
		case 2:
			int j = 0;
			for (int i = 0; i < 3; ++i) {
				if (selected[i])
					j += i;
			}
			return 2 + j;
		case 3:
			return 6;
		default:
			return 6;
		}
	}

	/**
	 * Only the one-item branch re-enables the button. A count of 2 or 3 is reached either at
	 * creation, when nothing has disabled the button, or by stepping up from 1, so the button is
	 * already enabled then.
	 */
	void refreshPriceText() {
		if (selectedCount == 1) {
			confirmButton.setEnabled(true);
			confirmButton.setText(String.format(
					getContext().getString(R.string.mll_pay_zhifu),
					singlePrice));
		} else if (selectedCount == 2) {
			confirmButton.setText(String.format(
					getContext().getString(R.string.mll_pay_zhifu), pairPrice));
		} else if (selectedCount == 3) {
			confirmButton.setText(String.format(
					getContext().getString(R.string.mll_pay_zhifu),
					triplePrice));
		} else {
			confirmButton.setEnabled(false);
			confirmButton.setText(String.format(
					getContext().getString(R.string.mll_pay_zhifu), "0"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_v2_layout_chicken);
		OnlineConfig.update(getContext());

		Button cancelSupport = findViewById(R.id.mll_cancel_but);
		confirmButton = findViewById(R.id.mll_confirm_but);
		TextView titleTextView = findViewById(R.id.mll_zhufuyu);
		TextView currentPrice = findViewById(R.id.mll_dialog_pay_jiage);
		TextView originalPrice = findViewById(R.id.mll_dialog_pay_yuanjia);
		// Prices come from online parameters, with local defaults
		triplePrice = OnlineConfig.getParam(
				getContext(),
				getContext().getString(R.string.mll_pay_cs_jiage));
		// A null or empty parameter falls back to the built-in string. Any other value is shown
		// exactly as fetched, even if it is not a number.
		if(triplePrice!=null && !triplePrice.equals(""))	{
			triplePrice =triplePrice;	
		}else{
			triplePrice = "63";
		}
		singlePrice = OnlineConfig.getParam(
				getContext(),
				getContext().getString(R.string.mll_pay_cs_danjia));
		if(singlePrice!=null && !singlePrice.equals(""))	{
			singlePrice =singlePrice;	
		}else{
			singlePrice = "35";
		}
		// The discount text, which defaults to "6", is formatted together with triplePrice into
		// the current-price line ddd.
		String diazhekouText = OnlineConfig.getParam(
				getContext(),
				getContext().getString(R.string.mll_pay_cs_zhekou));
		if(diazhekouText == null || diazhekouText.equals(""))	{
			diazhekouText = "6";
		}
		String ddd = String.format(
				getContext().getString(R.string.mll_pay_jiage3_chicken),
				diazhekouText, triplePrice);

		pairPrice = OnlineConfig.getParam(
				getContext(),
				getContext().getString(R.string.mll_pay_cs_liangzu));
		if(pairPrice!=null && !pairPrice.equals(""))	{
			pairPrice =pairPrice;	
		}else{
			pairPrice = "70";
		}
		// All three per-item labels show singlePrice. The pair and triple totals appear only on
		// the confirm button.
		TextView danjia_01 = findViewById(R.id.mll_pay_dajia_01);
		danjia_01.setText(Html.fromHtml(String.format(
				getContext().getString(R.string.mll_pay_danjia_chicken),
				singlePrice)));

		TextView danjia_02 = findViewById(R.id.mll_pay_dajia_02);
		danjia_02.setText(Html.fromHtml(String.format(
				getContext().getString(R.string.mll_pay_danjia_chicken),
				singlePrice)));

		TextView danjia_03 = findViewById(R.id.mll_pay_dajia_03);
		danjia_03.setText(Html.fromHtml(String.format(
				getContext().getString(R.string.mll_pay_danjia_chicken),
				singlePrice)));

		currentPrice.setText(Html.fromHtml(ddd));
		// Only a strike-through is applied to the original price here; its text comes from the
		// layout.
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		titleTextView.setText(Html.fromHtml(getContext().getString(
				R.string.mll_pay_zhufu_chicken)));

		// Hides the header and footer supplied by CustomDialog, so the layout's own buttons are
		// the only controls.
		getHeaderView().setVisibility(View.GONE);
		getFooterView().setVisibility(View.GONE);
		// Confirm runs the listener before dismissing, while cancel dismisses first. With no
		// confirm listener set, confirm only closes the dialog.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (confirmListener != null)
					confirmListener.onClick(v);
				dismiss();
			}
		});
		cancelSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null)
					cancelListener.onClick(v);
			}
		});

		// An item that isUnlocked reports as unlocked is disabled and never counted, so it can
		// never enter the payment code. For example, if only item 1 is unlocked, the dialog starts
		// with items 0 and 2 selected, a count of 2 and a code of 4.
		View selectView1 = findViewById(R.id.mll_dialog_pay_xuanze_01);
		if (!PayBase.isItemUnlocked(getContext(), 0)) {
			selectView1.setOnClickListener(new OptionClickListener());
			selectView1.setSelected(true);
			selectedCount += 1;
			selected[0] = true;
		} else {
			selectView1.setEnabled(false);
		}

		View selectView2 = findViewById(R.id.mll_dialog_pay_xuanze_02);
		if (!PayBase.isItemUnlocked(getContext(), 1)) {
			selectView2.setOnClickListener(new OptionClickListener());
			selectView2.setSelected(true);
			selectedCount += 1;
			selected[1] = true;
		} else {
			selectView2.setEnabled(false);
		}

		View selectView3 = findViewById(R.id.mll_dialog_pay_xuanze_03);
		if (!PayBase.isItemUnlocked(getContext(), 2)) {
			selectView3.setOnClickListener(new OptionClickListener());
			selectView3.setSelected(true);
			selectedCount += 1;
			selected[2] = true;
		} else {
			selectView3.setEnabled(false);
		}

		// This must run after all three item checks so that the initial label and enabled state
		// reflect the preselected count.
		refreshPriceText();
	}

	class OptionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// An unrecognised view id falls back to index 0.
			int index = 0;
			if (view.getId() == R.id.mll_dialog_pay_xuanze_01) {
				index = 0;
			} else if (view.getId() == R.id.mll_dialog_pay_xuanze_02) {
				index = 1;
			} else if (view.getId() == R.id.mll_dialog_pay_xuanze_03) {
				index = 2;
			}
			selected[index] = !selected[index];
			if (selected[index]) {
				view.setSelected(true);
				// The bounds keep selectedCount within 0 to 3 even if a toggle were to repeat.
				if (selectedCount < 3)
					selectedCount += 1;
			} else {
				view.setSelected(false);
				if (selectedCount > 0)
					selectedCount -= 1;
			}

			refreshPriceText();
		}

	}

}
