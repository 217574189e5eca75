/*
 * Two equal-width text tabs side by side, built in code, whose selected state switches their text
 * colour. A click or switchToAccountLogin goes through changeWay, which marks the tab and notifies
 * the listener. setDirectLogin marks a tab without notifying. The direct tab starts selected.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.talvavan.login.R;

/**
 * The two tabs of the login screen: direct login (phone and SMS code) and account login (account
 * and password).
 */
public class LogintabLayout extends LinearLayout implements View.OnClickListener {

    private final TextView directTab;

    private final TextView accountTab;

    /**
     * Optional; null until setWayChange, and changeWay skips the notification then.
     */
    private OnLoginWayChangeListener listener;

    public LogintabLayout(Context context) {
        this(context, null);
    }

    public LogintabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        directTab = addTab(R.string.talvavan_login_tab_direct);
        accountTab = addTab(R.string.talvavan_login_tab_account);
        // The initial selection goes through setDirectLogin, so no listener is called.
        setDirectLogin(true);
    }

    private TextView addTab(int text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        // 12 dp vertical padding converted to pixels with the screen density.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        // Colour lists match the first state set that fits, so selected must come before the empty
        // set, which matches everything else with grey 0xFF666666.
        tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.talvavan_login_main_color), 0xFF666666}));
        tab.setOnClickListener(this);
        // Zero width with weight 1 splits the row evenly between the two tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    public void setWayChange(OnLoginWayChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tab without telling the listener.
     */
    public void setDirectLogin(boolean directLogin) {
        directTab.setSelected(directLogin);
        // Exactly one of the two tabs is selected after each call.
        accountTab.setSelected(!directLogin);
    }

    public void switchToAccountLogin() {
        changeWay(false);
    }

    @Override
    public void onClick(View v) {
        // Any view other than directTab counts as the account tab. Clicking the already-selected
        // tab still notifies the listener.
        changeWay(v == directTab);
    }

    private void changeWay(boolean directLogin) {
        setDirectLogin(directLogin);
        if (listener != null) {
            listener.onLoginWayChanged(directLogin);
        }
    }

    public interface OnLoginWayChangeListener {
        void onLoginWayChanged(boolean directLogin);
    }
}
