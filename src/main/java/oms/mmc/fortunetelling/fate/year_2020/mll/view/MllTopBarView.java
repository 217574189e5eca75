/*
 * A LinearLayout that inflates a top bar, and whose getters look up its children by id on each
 * call. setLayout replaces all children with another layout or view. After that, the getters
 * return null for any id the new content lacks.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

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

    private void initView(Context context) {
        inflate(context, R.layout.year_2020_mll_base_topbar_layout, this);
    }

    /**
     * The child is looked up on every call rather than cached, so the result follows any setLayout
     * replacement.
     */
    public Button getLeftButton() {
        return this.findViewById(R.id.mll_top_left_btn);
    }

    public LinearLayout getLeftLayout() {
        return this.findViewById(R.id.mll_top_left_layout);
    }

    public ImageButton getRightButton() {
        return this.findViewById(R.id.mll_top_right_btn);
    }

    public ImageButton getRightButton2() {
        return this.findViewById(R.id.mll_top_right_btn2);
    }

    public TextView getTopTextView() {
        return this.findViewById(R.id.mll_top_title);
    }


    /**
     * The current children are removed before inflating, so the default bar is discarded rather
     * than stacked under the new layout.
     */
    public void setLayout(int layoutId) {
        this.removeAllViews();

        inflate(getContext(), layoutId, this);
    }

    /**
     * addView gives the view this layout's default parameters when it has none of its own.
     */
    public void setLayout(View view) {
        this.removeAllViews();
        this.addView(view);
    }

}
