/*
 * Single-method click callback that receives the clicked view; UiUtils hands it to a RippleView.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.callback;

import android.view.View;

public interface ViewClickListener {
    public void onClick(View view);
}
