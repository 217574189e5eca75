/*
 * Hosts the payment screen. onCreate builds a PayFragment from the launching Intent and places it
 * in the frame container. After that the activity forwards activity results, back presses,
 * restarts and restored state to that fragment. Every forward is guarded by hasPayFragment, so a
 * call that arrives before onCreate has assigned payFragment falls back to the default behaviour.
 */
package oms.mmc.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.app.fragment.BaseMMCFragmentActivity;

/**
 * 充值页面
 */
public class MMCPayActivity extends BaseMMCFragmentActivity {
    public static final String TAG = "MMCPayActivity";
    protected PayFragment payFragment;

    @Override
    protected void setupBackButton(Button back) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed lets the fragment intercept the title back button
                // the same way it intercepts the hardware key.
                MMCPayActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void setTitleText(TextView title) {
        title.setText(R.string.com_velviria_pay_act_name);
    }

    protected boolean hasPayFragment() {
        return payFragment != null && payFragment instanceof BaseFragment;
    }

    @Override
    protected void hideButton(Button button) {
        button.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hasPayFragment()) {
            this.payFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance. The activity only closes when there is no fragment
        // or when handleBack returns false.
        if (!hasPayFragment() || !this.payFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_velviria_frame_layout);
        setTopViewEnabled(false);
        setAdsEnabled(false);
        this.payFragment = PayFragment.newInstance(getIntent());
        addFragment(R.id.com_velviria_frame_container, this.payFragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasPayFragment()) {
            // This only flags the fragment when the user comes back to this screen; any refresh is
            // left to the fragment.
            this.payFragment.setRefreshPending();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Parameters are restored into the fragment before super runs. payFragment already holds
        // the instance created in onCreate at this point.
        if (hasPayFragment()) {
            this.payFragment.restoreParams(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
