/*
 * Plain dialog that shows the view_pay_successful layout using the theme passed to its
 * constructor, with no behaviour of its own beyond setting that content view.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class PaySuccessDialog extends Dialog{
    private Context context;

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
