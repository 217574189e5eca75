/*
 * Shows a warning dialog configured through chained setters that store a title, message, button
 * texts and listeners. onCreate reads these values only once, so every setter must be called
 * before the dialog is first shown. The title, cancel button and confirm button are made visible
 * only when their text was provided. Each button dismisses the dialog and then calls its listener.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.widget.CustomDialog;

public class WarnDialog extends CustomDialog {

	private String warnTitle;
	private String message;
	private String confirmText;
	private String cancelText;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	
	
	
	public WarnDialog(Context context) {
		super(context);
	}
	
	public WarnDialog setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		return this;
	}
	
	public WarnDialog setWarnTitle(String warnTitle) {
		this.warnTitle = warnTitle;
		return this;
	}
	
	public WarnDialog setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
		return this;
	}
	
	public WarnDialog setMessage(String message) {
		this.message = message;
		return this;
	}
	
	public WarnDialog setCancelText(String cancelText) {
		this.cancelText = cancelText;
		return this;
	}
	
	public WarnDialog setConfirmText(String confirmText) {
		this.confirmText = confirmText;
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_warn_layout_chicken);
		TextView titleView = findViewById(R.id.mll_warn_content1);
		TextView messageView = findViewById(R.id.mll_warn_content2);
		Button cancelSupport = findViewById(R.id.mll_cancel_but);
		Button confirmButton = findViewById(R.id.mll_confirm_but);
		getHeaderView().setVisibility(View.GONE);
		getFooterView().setVisibility(View.GONE);
		// When a text is null, the view keeps the visibility and text defined in the layout.
		if (warnTitle != null) {
			titleView.setText(warnTitle);
			titleView.setVisibility(View.VISIBLE);
		}
		if (message != null) {
			messageView.setText(message);
		}
		if (cancelText != null) {
			cancelSupport.setText(cancelText);
			cancelSupport.setVisibility(View.VISIBLE);
		}
		if (confirmText != null) {
			confirmButton.setText(confirmText);
			confirmButton.setVisibility(View.VISIBLE);
		}

		// Each button's listener is called without a null check, so a listener must be supplied
		// for every button the user can reach.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				confirmListener.onClick(v);
			}
		});
		cancelSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				cancelListener.onClick(v);
			}
		});
	}

}
