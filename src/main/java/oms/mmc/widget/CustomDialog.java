package oms.mmc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.R;

/**
 * A dialog in the library's frame: a header with the title, a message, the content that
 * setContentView puts in, and a footer with two buttons that close the dialog. Callers hide the
 * parts they do not use; the footer stays hidden until a caller shows it.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private final ViewGroup contentLayout;

    public CustomDialog(Context context) {
        super(context, R.style.OMSMMCDialog);
        super.setContentView(R.layout.oms_mmc_custom_dialog);
        contentLayout = findViewById(R.id.oms_mmc_dialog_content);
        getLeftButton().setOnClickListener(this);
        getRightButton().setOnClickListener(this);
    }

    /**
     * The footer buttons close the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void setContentView(int layoutResID) {
        contentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    public TextView getTitleView() {
        return findViewById(R.id.oms_mmc_dialog_title);
    }

    public View getHeaderView() {
        return findViewById(R.id.oms_mmc_dialog_header);
    }

    // Other names callers use for getHeaderView().
    public View getTitleBar() { return getHeaderView(); }
    public View getTopView() { return getHeaderView(); }

    public TextView getMessageView() {
        return findViewById(R.id.oms_mmc_dialog_message);
    }

    public View getFooterView() {
        return findViewById(R.id.oms_mmc_dialog_footer);
    }

    public View getBottomView() { return getFooterView(); }

    public Button getLeftButton() {
        return findViewById(R.id.oms_mmc_dialog_left_button);
    }

    public Button getRightButton() {
        return findViewById(R.id.oms_mmc_dialog_right_button);
    }
}
