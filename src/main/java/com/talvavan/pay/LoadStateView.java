/*
 * Covers a content view while it loads. setState either hides the content and shows a spinner or a
 * tap-to-retry failure notice, or shows the content and hides itself. The spinner and the notice
 * are built in code and centred.
 */
package com.talvavan.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands over a part of the pay screen while it loads: a spinner while loading (state 1), a retry
 * notice when loading failed (state 2), and out of the way once loaded (state 4).
 */
public class LoadStateView extends FrameLayout {

    private final ProgressBar progress;
    private final TextView failed;

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        failed = new TextView(context);
        failed.setText(R.string.pay_load_failed);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(failed, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden, with neither child shown.
        reset();
    }

    /**
     * Clears everything a previous state set, including the retry click handler, so a later state
     * never keeps an old spinner or listener.
     */
    public void reset() {
        setVisibility(GONE);
        progress.setVisibility(GONE);
        failed.setVisibility(GONE);
        setOnClickListener(null);
    }

    public static void setState(View content, LoadStateView stateView, int state, View.OnClickListener retry) {
        stateView.reset();
        if (state == 4) {
            content.setVisibility(VISIBLE);
            return;
        }
        content.setVisibility(GONE);
        stateView.setVisibility(VISIBLE);
        // Only state 1 shows the spinner. Any other value except 4, not only 2, falls through to
        // the failure notice, and a tap anywhere on the view then calls retry.
        if (state == 1) {
            stateView.progress.setVisibility(VISIBLE);
        } else {
            stateView.failed.setVisibility(VISIBLE);
            stateView.setOnClickListener(retry);
        }
    }
}
