/*
 * Callback handed to RippleView through ViewUtils.setClickListener; receives the clicked View.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.callback;

import android.view.View;

public interface ClickCallback {
    void onClick(View v);
}
