/*
 * A LinearLayout that inflates the app's top bar layout into itself when created and exposes its
 * buttons, title and left container through lookups by id. Each getter searches the current
 * children, so after setLayout replaces them, a getter returns null unless the new content holds a
 * view with the same id.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class MllTopBarView extends LinearLayout {
    public MllTopBarView(Context context) {
        super(context);
        initView(context);
    }

    public MllTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Like the other two constructors, this one calls initView, so the top bar layout is
     * inflated here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MllTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.mll_base_topbar_layout, this);
    }

    public Button getLeftButton() {
        return findViewById(R.id.mll_top_left_btn);
    }

    public LinearLayout getLeftLayout(){
        return findViewById(R.id.mll_top_left_layout);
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

    /**
     * Removes every child first, so the new layout replaces the bar instead of being added
     * alongside it.
     */
    public void setLayout(int layoutId) {
        removeAllViews();
        inflate(getContext(), layoutId, this);
    }

    /**
     * The given view becomes the only child of the bar.
     */
    public void setLayout(View layoutId) {
        removeAllViews();
        addView(layoutId);
    }
}
