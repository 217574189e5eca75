package com.talvavan.pay;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small waiting dialog the user cannot close.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.OMSMMCDialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
