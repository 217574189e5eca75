/*
 * Shows a plain dialog whose only content is the year_2020_view_pay_successful layout; the theme
 * comes from the constructor, and the layout is set when the dialog is first created.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

public class PaySuccessDialog extends Dialog {

    private Context context;

    public PaySuccessDialog(final Context context, final int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_view_pay_successful);
    }
}
