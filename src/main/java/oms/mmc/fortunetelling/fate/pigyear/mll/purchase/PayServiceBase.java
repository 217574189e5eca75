/*
 * Checks whether products were bought by reading locally saved orders, and starts new payments for
 * the seven 2019 yearly products. A product slot is an index into ynzn2019ProductIds, and prices
 * and the mll_pay_name string array are read at the same index. hasProduct is the base check, and
 * the year, month and any-purchase queries build on it. The benming and taibaisui checks read
 * orders saved under other app ids. saveOrder writes an order keyed by product id, which is the
 * boolean key hasProduct looks for, and subclasses supply launchPay, which startPay calls.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.pigyear.payment.PaymentBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayServiceBase extends PayResultActivity implements
        MMCPayController.PayCallback {

    /**
     * Chosen once, when the class loads, from Logger.enabled. Orders are saved and read under this
     * id, so changing logging later does not switch it.
     */
    public static String payAppId = Logger.enabled ? "YOUR_TEST_APP_ID" : "YOUR_APP_ID";
    /**
     * Price for each product slot, read at the same index as ynzn2019ProductIds in startPay; slot
     * 3, for example, charges 70.
     */
    public static final float[] prices = new float[]{35F, 35F, 35F, 70F, 70F, 70F, 63f};
    public static String[] zhinanProductIds = new String[]{"mll_zhinan_geren_2016",
            "mll_haoyun_touzi_2016",
            "mll_shengxiao_tongsheng_2016",
            "mll_zn_gr_hy_tz_2016",
            "mll_zn_gr_sx_ts_2016",
            "mll_hy_tz_sx_ts_2016",
            "mll_shengxiao_all"
    };
    public static String[] ynznProductIds = new String[]{"mll_ynzn_gryc",
            "mll_hyfsz_tzzn",
            "mll_sxyc_zjts",
            "mll_ynzn_gryc_hyfsz_tzzn",
            "mll_ynzn_gryc_sxyc_zjts",
            "mll_hyfsz_tzzn_sxyc_zjts",
            "mllsxyc_qk"
    };
    public static String ynzn2017ProductIds[] = new String[]{"mll_ynzn_gryc_2017",
            "mll_hyfsz_tzzn_2017",
            "mll_sxyc_zjts_2017",
            "mll_ynzn_gryc_hyfsz_tzzn_2017",
            "mll_ynzn_gryc_sxyc_zjts_2017",
            "mll_hyfsz_tzzn_sxyc_zjts_2017",
            "mllsxyc_qk_2017"
    };
    public static String ynzn2018ProductIds[] = new String[]{"mll_ynzn_gryc_2018",
            "mll_hyfsz_tzzn_2018",
            "mll_sxyc_zjts_2018",
            "mll_ynzn_gryc_hyfsz_tzzn_2018",
            "mll_ynzn_gryc_sxyc_zjts_2018",
            "mll_hyfsz_tzzn_sxyc_zjts_2018",
            "mllsxyc_qk_2018"
    };
    /**
     * The product list that every query and payment here uses. Slots 0 to 2 are single items, 3 to
     * 5 each cover two of them, and 6 covers all, as hasMonthProduct treats them.
     */
    public static String ynzn2019ProductIds[] = new String[]{"mll_ynzn_gryc_2019",
            "mll_hyfsz_tzzn_2019",
            "mll_sxyc_zjts_2019",
            "mll_ynzn_gryc_hyfsz_tzzn_2019",
            "mll_ynzn_gryc_sxyc_zjts_2019",
            "mll_hyfsz_tzzn_sxyc_zjts_2019",
            "mllsxyc_qk_2019"
    };
    /**
     * Set by startPay to the product being bought, and passed on to launchPay.
     */
    private String currentProductId;
    /**
     * When true, hasProduct reports every slot as bought, so the year and month checks pass too;
     * the taibaisui and benming checks do not read it. TabTitles reads it once, when that
     * interface loads.
     */
    public static boolean freeUnlocked;

    /**
     * 可用这个方法查询是否购买过指定商品
     *
     * @param context
     * @param index   商品的索引，参考 {@link #ynzn2019ProductIds}
     * @return true：购买过, false: 没购买过
     */
    public static boolean hasProduct(Context context, int index) {
        if (freeUnlocked) {
            return true;
        }
        // Only orders saved under payAppId are scanned. An index outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException on the next line.
        List<OrderMap> orderList = OrderUtil.getOrders(context, payAppId);
        String productId = ynzn2019ProductIds[index];
        for (OrderMap map : orderList) {
            if (map.getBoolean(productId, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否购买过任意全年运程、太岁或本命佛商品
     */
    public static boolean hasAnyPurchase(Context context) {
        // Returns true as soon as a slot is owned or a taibaisui or benming order is found;
        // returns false only when all seven passes find none.
        for (int i = 0; i < ynzn2019ProductIds.length; i++) {
            if (hasProduct(context, i) || hasTaibaisuiOrder(context) || hasAnyBenmingOrder(context))
                return true;
        }
        return false;
    }

    /**
     * hasPaid and hasAnyProduct also count taibaisui and benming orders.
     */
    public static boolean hasPaid(Context context) {
        return hasAnyPurchase(context);
    }

    public static boolean hasAnyProduct(Context context) {
        return hasAnyPurchase(context);
    }

    /**
     * canEnterMain and hasPurchased accept only 2019 yearly products, not taibaisui or benming
     * orders.
     */
    public static boolean canEnterMain(Context context) {
        return hasAnyYearProduct(context);
    }

    public static boolean hasPurchased(Context context) {
        return hasAnyYearProduct(context);
    }

    public static boolean isPaid(Context context, int monthIndex) {
        return hasMonthProduct(context, monthIndex);
    }

    public void onDestroy() {
        onPayBegin();
    }

    /**
     * 只查询是否购买过全年运程的商品
     *
     * @param context
     * @return
     */
    public static boolean hasAnyYearProduct(Context context) {
        for (int i = 0; i < ynzn2019ProductIds.length; i++) {
            if (hasProduct(context, i))
                return true;
        }
        return false;
    }

    /**
     * 按月份索引查询是否购买过对应的商品
     *
     * @param context
     * @param monthIndex 月份索引
     * @return
     */
    public static boolean hasMonthProduct(Context context, int monthIndex) {
        // Slot 6 covers every month, so it is checked first.
        if (hasProduct(context, 6)) {
            return true;
        }
        // A month maps to one of the three single items by its remainder, so month 7 gives 1. A
        // negative monthIndex gives a negative slot, and hasProduct then throws unless an earlier
        // check already returned true.
        int monthIndex2 = monthIndex % 3;//0，1，2
        if (hasProduct(context, monthIndex2)) {
            return true;
        }
        // Each single item is also covered by the two bundles that contain it: item 0 by 3 and 4,
        // item 1 by 3 and 5, item 2 by 4 and 5. For month 7, slot 1 is checked first, then 3 and
        // 5.
        switch (monthIndex2) {
            case 0:
                return hasProduct(context, 3) || hasProduct(context, 4);
            case 1:
                return hasProduct(context, 3) || hasProduct(context, 5);
            case 2:
                return hasProduct(context, 5) || hasProduct(context, 4);
            default:
                return false;
        }
    }

    /**
     * 是否购买过太岁或者任意一个本命佛商品
     */
    public static boolean hasTaibaisuiOrBenming(Context context) {
        return hasTaibaisuiOrder(context) || hasAnyBenmingOrder(context);
    }

    /**
     * 是否购买过指定的本命佛商品
     */
    public static boolean hasBenmingOrder(Context context, int pos) {
        // Unlike hasProduct, this scans the orders of all app ids; pos must be a valid index into
        // BuddhaBlessingPay.buddhaIds2019.
        List<OrderMap> orderList = OrderUtil.getAllOrders(context);
        String id = BuddhaBlessingPay.buddhaIds2019[pos];
        for (OrderMap map : orderList) {
            if (map.getBoolean(id, false)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTaibaisuiOrder(Context context) {
        // The 拜太岁 module saves its orders under its own app id.
        List<OrderMap> orderList = OrderUtil.getOrders(context, PaymentBase.payAppId);
        for (OrderMap map : orderList) {
            // Only this one fixed key counts as a taibaisui purchase.
            if (map.getBoolean("mlltaibaisuidengyongjiu_2019", false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查全部本命佛商品的购买状况
     */
    public static boolean hasAnyBenmingOrder(Context context) {
        for (int i = 0; i < BuddhaBlessingPay.buddhaIds2019.length; i++) {
            if (hasBenmingOrder(context, i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param index 商品的索引，参考 {@link #ynzn2019ProductIds}
     */
    public void startPay(int index) {
        // The slot picks the product id, the price and the pay-name suffix, so prices and
        // R.array.mll_pay_name must follow the order of ynzn2019ProductIds.
        currentProductId = ynzn2019ProductIds[index];
        float price = prices[index];
        MMCPayController.ServiceContent content = buildServiceContent(index);
        Logger.info("Pay", "ServiceContent:" + content.getContent());
        String appName = getActivity().getString(R.string.mml_app_name);
        // The pay name for the slot is appended to the result of buildTitle, and the combined
        // title is passed as both the order title and the product name.
        String title = DensityUtil.buildTitle(getActivity(), null, appName);
        String[] names = getContext().getResources().getStringArray(R.array.mll_pay_name);
        title += names[index];
        launchPay(payAppId, currentProductId, content, price, title, title, false, "");
    }

    @Override
    public void onSuccess(String paySn, String payMethod,
                          MMCPayController.ServiceContent serviceContent) {
        // Outcomes go to the PayResultActivity notify methods: success passes the pay method,
        // failure calls notifyPayFinished, and refund calls notifyPayCancelled.
        notifyPay(payMethod);
    }

    public abstract void launchPay(final String payAppId, String productId,
                                   MMCPayController.ServiceContent content, float defaultAmount, String orderTitle,
                                   String productName, boolean rrewardId, String rewardUrl);

    /**
     * 保存购买的商品信息，以productId为key,保存起来
     *
     * @param productId productId
     * @param context   context
     */
    public static void saveOrder(String productId, Context context) {
        // Creates one OrderMap per purchase under payAppId, with the product id set to true.
        // RestorePurchases also calls this with the server ids of recovered orders.
        OrderMap orderMap = OrderMap.newInstance(productId, payAppId);
        orderMap.putBoolean(productId, true);
        OrderUtil.saveOrder(context, orderMap);
    }

    public MMCPayController.ServiceContent buildServiceContent(int index) {
        JSONObject o = new JSONObject();
        try {
            String productId = ynzn2019ProductIds[index];
            o.put("mll_payitem", productId);

            // The birthday is read from the freeMain preferences. When none is saved the value is
            // null, and JSONObject.put with a null value leaves mll_birthday out.
            SharedPreferences sharedPreferences = getContext()
                    .getSharedPreferences("freeMain", 0);
            String birthdayStr = sharedPreferences.getString("free_date_string",
                    null);

            o.put("mll_birthday", birthdayStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new MMCPayController.ServiceContent(1, o.toString());
    }

    @Override
    public void onFailure(String paySn, String payMethod,
                          MMCPayController.ServiceContent serviceContent) {
        notifyPayFinished();
    }

    @Override
    public void onRefund(String paySn, String payMethod,
                         MMCPayController.ServiceContent serviceContent) {
        notifyPayCancelled();
    }
}
