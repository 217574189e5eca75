/*
 * Keeps purchase state and starts payments for seven products whose keys, prices and display names
 * share one index order. The static query methods read saved OrderMap records. hasPurchased looks
 * up a productKeys2018 key among the orders for payAppId, and hasAccessTo maps a content position
 * onto single and bundle purchases. Other checks cover the taibai and benmingfo purchases by their
 * own keys. placeOrder writes the record these checks later find, and subclasses call startPay,
 * which builds the payload and hands it to launchPay; the payment callbacks then forward to the
 * notify methods of PayResultActivity.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.pay;

import android.content.Context;

import java.util.List;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePayActivity extends PayResultActivity implements MMCPayController.PayCallback {
    /**
     * Payment app id set once in the static initializer. Every order this class reads or writes is
     * filtered by it, except in hasBenmingfoPurchase, and RestoreHelper sends it to the server.
     */
    public static String payAppId;
    /**
     * When true, hasPurchased reports every position as bought without reading orders, and
     * MenuTitles reorders two titles based on it.
     */
    public static boolean unlockAll;
    /**
     * Key of the product last passed to startPay, assigned before launchPay is called.
     */
    private String currentKey;

    /**
     * Older key set kept in the same seven-slot order as productKeys2018; the checks and startPay
     * in this class read only productKeys2018.
     */
    public static String[] productKeys = new String[]{
            "mll_ynzn_gryc", "mll_hyfsz_tzzn", "mll_sxyc_zjts",
            "mll_ynzn_gryc_hyfsz_tzzn", "mll_ynzn_gryc_sxyc_zjts", "mll_hyfsz_tzzn_sxyc_zjts",
            "mllsxyc_qk"};

    public static String[] productKeys2017 = new String[]{
            "mll_ynzn_gryc_2017", "mll_hyfsz_tzzn_2017", "mll_sxyc_zjts_2017",
            "mll_ynzn_gryc_hyfsz_tzzn_2017", "mll_ynzn_gryc_sxyc_zjts_2017", "mll_hyfsz_tzzn_sxyc_zjts_2017",
            "mllsxyc_qk_2017"};
    
    /**
     * Current key set. Position i here pairs with prices[i] and with entry i of the mll_pay_name
     * array in startPay. Positions 3 to 5 are the bundles and 6 the full set, as hasAccessTo
     * checks them.
     */
    public static String[] productKeys2018 = new String[]{
            "mll_ynzn_gryc_2018", "mll_hyfsz_tzzn_2018", "mll_sxyc_zjts_2018",
            "mll_ynzn_gryc_hyfsz_tzzn_2018", "mll_ynzn_gryc_sxyc_zjts_2018", "mll_hyfsz_tzzn_sxyc_zjts_2018",
            "mllsxyc_qk_2018"};
    
    public static String[] productKeys2016 = new String[]{
        "mll_zhinan_geren_2016", "mll_haoyun_touzi_2016", "mll_shengxiao_tongsheng_2016",
        "mll_zn_gr_hy_tz_2016", "mll_zn_gr_sx_ts_2016", "mll_hy_tz_sx_ts_2016",
        "mll_shengxiao_all"};
    

    static {
        // 调试模式下使用测试用的APP_ID
        payAppId = Logger.debugMode ? "5002" : "101025";
    }

    /**
     * 产品价格。
     */
    public final static float[] prices = new float[]{35, 35, 35, 70, 70, 70, 63};

    /**
     * Records a purchase by saving an OrderMap under payAppId with orderKey set to true.
     * hasPurchased sees it only when orderKey equals a productKeys2018 entry. RestoreHelper calls
     * this with the server ids of restored orders.
     */
    public static void placeOrder(String orderKey, Context context) {
        OrderMap orderMap = OrderMap.newInstance(orderKey, payAppId);
        orderMap.putBoolean(orderKey, true);
        OrderUtil.saveOrder(context, orderMap);
    }


    /**
     * True when any yearly product, the taibai item or any benmingfo item is bought. The loop
     * stops at the first position where one of the three checks holds; with no orders at all it
     * returns false after all seven positions.
     */
    public static boolean hasAnyPurchase(Context context) {
        for (int i = 0; i < productKeys2018.length; ++i) {
            if (hasPurchased(context, i) 
         || hasTaibaiPurchase(context)  
         || hasAnyBenmingfoPurchase(context))
                return true;
        }
        return false;
    }

    /**
     * 对应的内容是否已购买
     *
     * @param position 位置
     * @return 返回是否已经购买
     */
    public static boolean hasPurchased(Context context, int position) {
        // Overrides the saved orders entirely, so no lookup happens.
        if (unlockAll) {
            return true;
        }
        List<OrderMap> pais = OrderUtil.getOrders(context, payAppId);
        // position must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException here.
        final String key = productKeys2018[position];
        // One saved order carrying the key as true is enough; an empty order list gives false.
        for (OrderMap pai : pais) {
            if (pai.getBoolean(key, false)) {
                return true;
            }
        }
        return false;
    }

    /*通用*/
    public static boolean hasAnyYearlyPurchase(Context context) {
        // Same as the product part of hasAnyPurchase, without the taibai and benmingfo checks.
        for (int i = 0; i < productKeys2018.length; ++i) {
            if (hasPurchased(context, i))
                return true;
        }
        return false;
    }

    /**
     * Decides whether content at a position can be opened, grouping positions into three types by
     * position % 3. Bundle 3 covers types 0 and 1, bundle 4 covers types 0 and 2, and bundle 5
     * covers types 1 and 2. Example: position 7 gives type 1, which is open if product 6, product
     * 1, bundle 3 or bundle 5 is bought.
     */
    public static boolean hasAccessTo(Context context, int position) {
        if (hasPurchased(context, 6)) {
            return true;
        }
        final int type = position % 3;
        if (hasPurchased(context, type)) {
            return true;
        }
        switch (type) {
            case 0:
                return hasPurchased(context, 3) || hasPurchased(context, 4);
            case 1:
                return hasPurchased(context, 3) || hasPurchased(context, 5);
            case 2:
                return hasPurchased(context, 5) || hasPurchased(context, 4);
        }
        return false;
    }

    /**
     * Checks only the taibai and benmingfo purchases, not the seven yearly products.
     */
    public static boolean hasAnyBundle(Context context) {
       
         return hasTaibaiPurchase(context) || hasAnyBenmingfoPurchase(context);
    }


    /**
     * Looks up entry position of BaseGongdeActivity.itemKeys18 across the orders of every app id,
     * unlike the other checks, which read only payAppId orders.
     */
    public static boolean hasBenmingfoPurchase(Context context,int position) {
        List<OrderMap> pais = OrderUtil.getAllOrders(context);
        final String key = BaseGongdeActivity.itemKeys18[position];
        for (OrderMap pai : pais) {
            if (pai.getBoolean(key, false)) {
                return true;
            }
        }
        return false;
    }


    /**
     * @return 返回是否已经购买
     */
    public static boolean hasTaibaiPurchase(Context context) {
        // Only orders saved under payAppId are searched for the fixed taibai key.
        List<OrderMap> pais = OrderUtil.getOrders(context, payAppId);
        for (OrderMap pai : pais) {
            if (pai.getBoolean("mlltaibaisuidengyongjiu_18", false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every index of itemKeys18 and stops at the first bought item.
     */
    public static boolean hasAnyBenmingfoPurchase(Context context) {
        for (int i = 0; i < BaseGongdeActivity.itemKeys18.length; ++i) {
            if (hasBenmingfoPurchase(context,i))
                return true;
        }
        return false;
    }

    /**
     * Starts a payment for one product. position selects the key, the price and the localized
     * name, so each of these must have an entry at that index. The name is the title DensityUtil
     * builds from the app name followed by the product's mll_pay_name entry, and it is passed as
     * both the app name and the product name. The debug flag passed is false and the shell flag is
     * empty.
     */
    public void startPay(int position) {
        currentKey = productKeys2018[position];
        float price = prices[position];
        MMCPayController.ServiceContent content = buildServiceContent(position);
        Logger.log("Pay", "ServiceContent:" + content.getContent());
        String appName = getActivity().getString(R.string.mml_app_name);
        String prepend = DensityUtil.buildTitle(getActivity(), null, appName);
        prepend += getContext().getResources().getStringArray(R.array.mll_pay_name)[position];
        String name = prepend;
        launchPay(payAppId, currentKey, content, price, name, name, false, "");
    }


    /**
     * A successful payment is reported to PayResultActivity with the amount only; payId and
     * content are not used here.
     */
    @Override
    public void onSuccess(String payId, String curcykAmout, MMCPayController.ServiceContent content) {
        notifyPay(curcykAmout);
    }

    /**
     * 通知从子类发起支付。
     */
    public abstract void launchPay(String talvavanAppId, String paddId, MMCPayController.ServiceContent serviceContent, float price, String appName, String productName, boolean isDebug, String shellFlag);

    /**
     * Builds the payload sent with the order: a JSON object holding the product key at index order
     * and the birthday string from the freeMain preferences. The birthday is null when
     * free_date_string was never stored. A JSONException is only printed, so the payload may then
     * hold fewer fields.
     */
    public MMCPayController.ServiceContent buildServiceContent(int order) {
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put("mll_payitem", productKeys2018[order]);
            jobj.put("mll_birthday",  getContext().getSharedPreferences("freeMain",
                    Context.MODE_PRIVATE).getString("free_date_string",null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new MMCPayController.ServiceContent(1, jobj.toString());
    }

    /**
     * A failed payment is reported through notifyPayFinished.
     */
    @Override
    public void onFailure(String paddid, String curcykAmout, MMCPayController.ServiceContent content) {
        notifyPayFinished();
    }

    /**
     * A refund is reported as a cancelled payment.
     */
    @Override
    public void onRefund(String paddid, String curcykAmout, MMCPayController.ServiceContent content) {
        notifyPayCancelled();
    }

}
