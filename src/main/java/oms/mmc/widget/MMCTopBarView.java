package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.R;

/**
 * The top bar of the library's screens: a back button, the title and a right button. The getters
 * look their view up by id, so after setLayout they find the views of the new layout.
 */
public class MMCTopBarView extends LinearLayout {

    public MMCTopBarView(Context context) {
        this(context, null);
    }

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.oms_mmc_top_bar_bg);
        setLayout(R.layout.oms_mmc_top_bar);
    }

    public TextView getTopTextView() {
        return findViewById(R.id.oms_mmc_top_title);
    }

    public Button getLeftButton() {
        return findViewById(R.id.oms_mmc_top_left_button);
    }

    public Button getRightButton() {
        return findViewById(R.id.oms_mmc_top_right_button);
    }

    /**
     * Replaces the bar's content with the given layout.
     */
    public void setLayout(int layoutId) {
        removeAllViews();
        inflate(getContext(), layoutId, this);
    }
}
