package oms.mmc.fortunetelling.fate.monkeyyear.mll.intent;

import android.content.Context;
import android.content.Intent;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.MllFreeMainAcitivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.MllMainActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;

/**
 * The screen the splash opens after the first run: the full main screen once a yearly item is
 * bought, the free one before.
 */
public class IntentProvider {
    private final Context context;

    public IntentProvider(Context context) {
        this.context = context;
    }

    public Intent getNextIntent() {
        if (BasePayActivity.hasAnyYearlyPurchase(context)) {
            return new Intent(context, MllMainActivity.class);
        }
        return new Intent(context, MllFreeMainAcitivity.class);
    }
}
