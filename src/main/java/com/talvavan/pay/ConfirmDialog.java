/*
 * A dialog that shows a message from a string resource, with confirm and cancel buttons whose
 * click handlers the caller sets.
 */
package com.talvavan.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A message with a confirm and a cancel button.
 */
public class ConfirmDialog extends Dialog {

    /**
     * The content view is set here so the setters below can find their views. Nothing here closes
     * the dialog on a button click, so a listener has to dismiss it.
     */
    public ConfirmDialog(Context context) {
        super(context, R.style.OMSMMCDialog);
        setContentView(R.layout.pay_confirm_dialog);
    }

    public void setMessage(int messageId) {
        ((TextView) findViewById(R.id.pay_dialog_message)).setText(messageId);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.pay_dialog_confirm).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.pay_dialog_cancel).setOnClickListener(listener);
    }
}
