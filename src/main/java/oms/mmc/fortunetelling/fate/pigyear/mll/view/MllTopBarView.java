/*
 * Top bar that inflates a fixed layout into itself and hands out its children through getters that
 * look them up by id. setLayout replaces all children with another layout or view. Since each
 * getter searches on every call, after setLayout a getter returns null unless the new content uses
 * the same id.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;

/**
 * Describe：默认TopBar
 */
public class MllTopBarView extends LinearLayout {

    public MllTopBarView(Context context) {
        super(context);
        initView(context);
    }

    public MllTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MllTopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context c) {
        inflate(c, R.layout.pig_mll_base_topbar_layout, this);
    }

    public Button getLeftButton() {
        return findViewById(R.id.mll_top_left_btn);
    }

    public LinearLayout getLeftLayout() {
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
     * All children are removed first, so the new layout replaces the bar's content rather than
     * adding to it.
     */
    public void setLayout(int resId) {
        removeAllViews();
        inflate(getContext(), resId, this);
    }

    /**
     * Like the other setLayout, but adds an existing view instead of inflating one.
     */
    public void setLayout(View view) {
        removeAllViews();
        addView(view);
    }
}
