package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import oms.mmc.server.PayHost;

/**
 * Stands in for the UnionPay SDK's pay screen. No UnionPay server is reachable here: the
 * transaction goes to the stand-in host (oms.mmc.server.PayHost), which answers "fail" unless a
 * test asked for a paid answer ("success"); the answer is returned as pay_result.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String tn = getIntent().getStringExtra("tn");
        new Thread() {
            @Override
            public void run() {
                final boolean paid = PayHost.pay(tn);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("pay_result", paid ? "success" : "fail");
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }.start();
    }
}
