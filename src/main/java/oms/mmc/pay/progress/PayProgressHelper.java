/*
 * Shows one activity's pay-screen dialogs and toasts. showProgress opens a spinner the user cannot
 * cancel and returns it, so the caller can later pass it to dismiss. showRetry is offered after
 * order details fail to load: it calls the given callback to retry, or hands control to the
 * activity's back handling.
 */
package oms.mmc.pay.progress;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import oms.mmc.R;

/**
 * The pay screen's waiting dialog and its short notices: paid, failed, retry, permission denied.
 */
public class PayProgressHelper {

    public interface PayProgressCallback {
        void onRetry();
    }

    private final Activity activity;

    public PayProgressHelper(Activity activity) {
        this.activity = activity;
    }

    public ProgressDialog showProgress(int messageId) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(messageId));
        // Not cancelable, so back does not close it; only dismiss removes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public void dismiss(ProgressDialog dialog) {
        // Skipped when the dialog is null, already hidden, or the activity is finishing.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public void showSuccess() {
        Toast.makeText(activity, R.string.com_velviria_pay_success, Toast.LENGTH_SHORT).show();
    }

    public void showFailed() {
        Toast.makeText(activity, R.string.com_velviria_pay_failed, Toast.LENGTH_SHORT).show();
    }

    public void showRetry(final PayProgressCallback callback) {
        // A dialog cannot be shown on a finishing activity, so the offer is dropped.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.com_velviria_pay_order_info_failed)
                .setPositiveButton(R.string.com_velviria_pay_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRetry();
                    }
                })
                .setNegativeButton(R.string.com_velviria_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel acts like the back key on the pay screen.
                        activity.onBackPressed();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showPermissionDenied() {
        Toast.makeText(activity, R.string.com_velviria_pay_permission_denied, Toast.LENGTH_LONG).show();
    }
}
