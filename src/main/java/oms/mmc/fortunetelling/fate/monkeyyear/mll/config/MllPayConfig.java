package oms.mmc.fortunetelling.fate.monkeyyear.mll.config;

import android.content.Context;
import android.os.Bundle;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;

/**
 * Pay settings of the almanac: whether this build pays through Google Play, the product of the
 * whole set and the one-off products.
 */
public class MllPayConfig {
    public static boolean IS_GM;
    public static String PRODUCT_ID = BasePayActivity.productKeys2018[6];
    public static String[] CONSUMABLE_IDS = BasePayActivity.productKeys2018;

    private final Context context;

    public MllPayConfig(Context context) {
        this.context = context;
    }

    /**
     * Reads the store setting of this build (R.string.isGm).
     */
    public void init(Bundle savedInstanceState) {
        IS_GM = "true".equals(context.getString(R.string.isGm));
    }
}
