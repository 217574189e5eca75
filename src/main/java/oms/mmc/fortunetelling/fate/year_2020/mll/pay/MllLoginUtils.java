/*
 * Checks and records purchases of the 2020 almanac's seven products in the orders saved under
 * AppConfig.orderKey, and starts a new purchase. hasProduct scans every saved order for a true
 * flag named by the product id. isPaid folds a cell index into its single product and also accepts
 * the two pairs that contain it, or product 6. savePayChoice builds the payment content and title
 * for an index and hands them to the subclass's launchPay. prices and productIds are parallel
 * arrays indexed 0-6.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.pay;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import config.AppConfig;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;

/**
 * Pay module of the 2020 almanac ("mll_paykey_2020"): checks the saved orders of the seven
 * products and starts a purchase. Products 0-2 are single items, 3-5 pairs (0+1, 0+2, 1+2) and 6
 * the full set.
 */
public abstract class MllLoginUtils extends PayResultActivity {

    /**
     * Prices in the same order as productIds. Index 6 costs 63, less than a pair.
     */
    public static final float[] prices = new float[]{35F, 35F, 35F, 70F, 70F, 70F, 63F};
    public static final String[] productIds = new String[]{"mll_ynzn_gryc_2020",
            "mll_hyfsz_tzzn_2020",
            "mll_sxyc_zjts_2020",
            "mll_ynzn_gryc_hyfsz_tzzn_2020",
            "mll_ynzn_gryc_sxyc_zjts_2020",
            "mll_hyfsz_tzzn_sxyc_zjts_2020",
            "mllsxyc_qk_2020"
    };

    private static boolean hasProduct(Context context, int index) {
        // The saved orders are read again on every check, so one isPaid call can scan them up to
        // five times.
        List<OrderMap> orders = OrderUtil.getOrders(context, AppConfig.orderKey);
        for (OrderMap order : orders) {
            if (order.getBoolean(productIds[index], false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the product of a grid cell is owned: index % 3 picks the single product, which the
     * two pairs holding it and the full set also cover.
     */
    public static boolean isPaid(Context context, int index) {
        // Owning the full set unlocks every cell before any single product is checked.
        if (hasProduct(context, 6)) {
            return true;
        }
        // Example: index 4 gives single 1. It is owned through product 1, pair 3 (0+1) or pair 5
        // (1+2).
        int single = index % 3;
        if (hasProduct(context, single)) {
            return true;
        }
        switch (single) {
            case 0:
                return hasProduct(context, 3) || hasProduct(context, 4);
            case 1:
                return hasProduct(context, 3) || hasProduct(context, 5);
            default:
                return hasProduct(context, 4) || hasProduct(context, 5);
        }
    }

    public static boolean isPaidFor(Context context, int index) {
        return isPaid(context, index);
    }

    public static boolean isUnlocked(Context context, int index) {
        return isPaid(context, index);
    }

    public static boolean isBought(Context context, int index) {
        return isPaid(context, index);
    }

    /**
     * Whether any of the seven products is owned.
     */
    public static boolean isFullVersion(Context context) {
        // Any single product, pair or full set counts, so this is true after any purchase at all.
        for (int i = 0; i < productIds.length; i++) {
            if (hasProduct(context, i)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPaid(Context context) {
        return isFullVersion(context);
    }

    public static boolean isLogin(Context context) {
        return isFullVersion(context);
    }

    /**
     * Saves a bought product under the 2020 order key, as the checks above read it.
     */
    public static void startOrder(String productId, Context context) {
        // The order is keyed by product id under the same order key that hasProduct reads, so a
        // saved product is visible to the checks at once.
        OrderMap order = OrderMap.newInstance(productId, AppConfig.orderKey);
        order.putBoolean(productId, true);
        OrderUtil.saveOrder(context, order);
    }

    /**
     * Starts the purchase of product index (0-6, as PigPayDialog encodes the choice).
     */
    public void savePayChoice(int index) {
        MMCPayController.ServiceContent content = buildServiceContent(index);
        Logger.info("Pay", "ServiceContent:" + content.getContent());
        String title = DensityUtil.buildTitle(getActivity(), null, getActivity().getString(R.string.mml_app_name));
        // The product name is appended from a string array that must have an entry for each index
        // 0-6.
        title += getActivity().getResources().getStringArray(R.array.mll_pay_name)[index];
        launchPay(AppConfig.orderKey, productIds[index], content, prices[index], title, title, false, "");
    }

    private MMCPayController.ServiceContent buildServiceContent(int index) {
        JSONObject o = new JSONObject();
        try {
            o.put("mll_payitem", productIds[index]);
            SharedPreferences prefs = getActivity().getSharedPreferences("freeMain", Context.MODE_PRIVATE);
            // The birthday comes from the "freeMain" preferences. If it was never saved,
            // org.json's put with a null value leaves the key out of the object.
            o.put("mll_birthday", prefs.getString("free_date_string", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The content is created with type 1. If a put fails, whatever was added before the
        // exception is still sent.
        return new MMCPayController.ServiceContent(1, o.toString());
    }

    public abstract void launchPay(String appId, String productId, MMCPayController.ServiceContent content,
                                   float price, String title, String productName, boolean once, String msg);
}
