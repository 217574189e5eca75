/*
 * Shows the payment-success layout in a dialog styled by the theme passed to the constructor; it
 * registers no listeners of its own.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class PaySuccessDialog extends Dialog {
	private Context context;
	
	public PaySuccessDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pay_successful);
	}
}
