package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Stands in for the UnionPay SDK's entry point: opens the SDK's pay screen (the stand-in
 * com.unionpay.uppay.PayActivity) for the transaction, whose answer comes back to the activity's
 * onActivityResult with request code 10.
 */
public class UPPayAssistEx {

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
        return 0;
    }
}
