/*
 * Single-method callback that receives the clicked view; ViewHelper.setClickListener attaches it
 * to a RippleView.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.d;

import android.view.View;

public interface ItemClickListener {
	void onClick(View v);
}
