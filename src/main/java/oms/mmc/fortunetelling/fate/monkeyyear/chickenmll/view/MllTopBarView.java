/*
 * Top bar layout that inflates its default bar content into itself from every constructor and
 * exposes the buttons, title and left container found by id inside it. setLayout swaps the
 * children for another layout or view. After that, the getters return whatever views with those
 * ids the new content holds, or null from findViewById when it has none.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllTopBarView extends LinearLayout {
	
	public MllTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MllTopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MllTopBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Attaches the inflated views directly as children of this bar, which is what lets the
		// getters find them.
		inflate(context, R.layout.mll_base_topbar_layout_chicken, this);
	}

	public Button getLeftButton() {
		return findViewById(R.id.mll_top_left_btn);
	}

	public ImageButton getRightButton() {
		return findViewById(R.id.mll_top_right_btn);
	}
	
	public ImageButton getRightButton2() {
		return findViewById(R.id.mll_top_right_btn2);
	}

	public TextView getTopTextView() {
		return findViewById(R.id.mll_top_title);
	}
	
	public void setLayout(int layoutId) {
		removeAllViews();
		this.inflate(getContext(), layoutId, this);
	}
	
	 /**
     * Replaces the bar's content with the given view.
     *
     * @param view View to show in place of the current children.
     */
    public void setLayout(View view) {
    		removeAllViews();
        addView(view);
    }
	
	public LinearLayout getLeftLayout(){
		return findViewById(R.id.mll_top_left_layout);
	}

}
