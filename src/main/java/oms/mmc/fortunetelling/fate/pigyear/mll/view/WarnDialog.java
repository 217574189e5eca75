/*
 * Shows a warning dialog with its own title, message and two buttons, and hides the buttons of the
 * base dialog. The caller chains the setters to store the texts and listeners, then shows the
 * dialog. onCreate reads the stored values once, so values set after the first show are not
 * applied.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.widget.CustomDialog;

/**
 * 警告提示对话框
 */
public class WarnDialog extends CustomDialog {

    private String message;
    private String title;
    private String cancelText;
    private String confirmText;

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public WarnDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns this, so the calls can be chained before show().
     */
    public WarnDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public WarnDialog setTitle(String title) {
        this.title = title;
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
        setContentView(R.layout.pig_dialog_warn_layout);
        TextView tvTitle = findViewById(R.id.mll_warn_content1);
        TextView tvMessage = findViewById(R.id.mll_warn_content2);
        final Button cancelButton = findViewById(R.id.mll_cancel_but);
        final Button confirmButton = findViewById(R.id.mll_confirm_but);
        //去除对话框本身的按钮
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setVisibility(View.GONE);

        // The title and both buttons are made visible only when their text was set, so a dialog
        // built without a confirm text shows no confirm button.
        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        if (message != null) {
            tvMessage.setText(message);
        }

        if (cancelText != null) {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (confirmText != null) {
            confirmButton.setText(confirmText);
            confirmButton.setVisibility(View.VISIBLE);
        }

        // The dialog is dismissed before the caller's listener runs, so a listener that opens
        // another dialog or popup shows it over the screen and not under this one.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarnDialog.this.dismiss();
                confirmListener.onClick(v);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarnDialog.this.dismiss();
                cancelListener.onClick(v);
            }
        });
    }
}
