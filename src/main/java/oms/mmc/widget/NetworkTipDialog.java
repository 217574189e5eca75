/*
 * A dialog whose settings button closes it and opens the wireless settings screen, and whose
 * cancel button cancels it.
 */
package oms.mmc.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import oms.mmc.R;

/**
 * Tells the user the network is not available, and offers the system's network settings.
 */
public class NetworkTipDialog extends Dialog {

    public NetworkTipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.oms_mmc_network_tip_dialog);
        findViewById(R.id.oms_mmc_network_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                if (!(getContext() instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No settings screen on this device; the tip has been shown.
                }
            }
        });
        findViewById(R.id.oms_mmc_network_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so an OnCancelListener set by the caller runs,
                // just as it does for the back key.
                cancel();
            }
        });
    }
}
