/*
 * Shows a dialog with the theme passed in, whose content is the view_pay_successful layout set in
 * onCreate.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;

public class PaySuccessDialog extends Dialog {

    private Context context;

    /**
     * themeResId is passed straight to Dialog.
     */
    public PaySuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pay_successful);

    }
}
