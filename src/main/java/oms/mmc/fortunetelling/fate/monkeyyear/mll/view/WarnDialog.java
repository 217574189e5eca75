/*
 * Confirmation dialog configured through chained setters before it is shown. onCreate inflates
 * dialog_warn_layout and copies in whichever title, message and button texts were set. The title
 * and each button are made visible only when their text is non-null, so any left unset keep the
 * layout's visibility. Each button dismisses the dialog and then calls its listener.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.widget.CustomDialog;

public class WarnDialog extends CustomDialog {
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;


    public WarnDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns this so calls can be chained.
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
        setContentView(R.layout.dialog_warn_layout);
        TextView titleView = findViewById(R.id.mll_warn_content1);
        TextView messageView = findViewById(R.id.mll_warn_content2);
        Button cancelBut = findViewById(R.id.mll_cancel_but);
        Button confirmBut = findViewById(R.id.mll_confirm_but);

        getHeaderView().setVisibility(View.GONE);
        getFooterView().setVisibility(View.GONE);

        // Values are read only here in onCreate, so the setters must be called before the dialog
        // is first shown.
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (message != null) {
            messageView.setText(message);
        }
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
                // The dialog is dismissed before the listener runs. Both listeners are called
                // without a null check, so each must be set before its button can be tapped.
                WarnDialog.this.dismiss();
                confirmListener.onClick(v);
            }
        });
        cancelBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WarnDialog.this.dismiss();
                cancelListener.onClick(v);
            }
        });
    }
}
