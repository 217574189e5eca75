/*
 * A warning dialog that is configured by chaining setters and then shown. onCreate reads the
 * stored texts once and fills a custom layout, which replaces the base dialog's title and message
 * views. Any text left null keeps that view's layout default. Each button click dismisses the
 * dialog before calling its listener.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.widget.CustomDialog;

public class MllWarnDialog extends CustomDialog {
    private String titleText;
    private String messageText;
    private String cancelText;
    private String confirmText;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public MllWarnDialog(Context activity) {
        super(activity);
    }

    public MllWarnDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public MllWarnDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public MllWarnDialog setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public MllWarnDialog setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public MllWarnDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public MllWarnDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_dialog_warn_layout);

        final TextView content1 = findViewById(R.id.mll_warn_content1);
        final TextView content2 = findViewById(R.id.mll_warn_content2);

        final Button cancelBut = findViewById(R.id.mll_cancel_but);
        final Button confirmBut = findViewById(R.id.mll_confirm_but);

        // The base dialog's own title and message views are hidden, so only the custom layout's
        // content shows.
        getTitleView().setVisibility(View.GONE);
        getMessageView().setVisibility(View.GONE);

        // Call the text setters before the dialog is first shown. Android runs onCreate only on
        // the first show, so later changes to these fields are not applied.
        if (titleText != null) {
            content1.setText(titleText);
            content1.setVisibility(View.VISIBLE);
        }
        if (messageText != null)
            content2.setText(messageText);
        // A button is made visible only when its text is given. With no cancel text, the cancel
        // button keeps the visibility set in the layout.
        if (cancelText != null) {
            cancelBut.setText(cancelText);
            cancelBut.setVisibility(View.VISIBLE);
        }
        if (confirmText != null) {
            confirmBut.setText(confirmText);
            confirmBut.setVisibility(View.VISIBLE);
        }
        confirmBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, not in onCreate. A listener set after
                // show therefore still takes effect, and it runs after the dialog has been
                // dismissed.
                dismiss();
                confirmListener.onClick(v);
            }
        });
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cancelListener.onClick(v);
            }
        });
    }
}
