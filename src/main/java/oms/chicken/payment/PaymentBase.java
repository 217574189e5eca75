/*
 * Abstract pay-result screen that routes the payment controller's success, failure and refund
 * callbacks to this activity's notify methods, and that persists buyer details and local orders.
 * pay hands the user to the subclass's onPurchased, and buildServiceContent packs that user into
 * the JSON payload sent with the payment. saveUserInfo unpacks the same payload into a SQLite row
 * and then records a local order through startOrder. hasPurchased later finds that order by
 * username and item flag.
 */
package oms.chicken.payment;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import oms.chicken.util.SQLiteDataHelper;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PaymentBase extends PayResultActivity implements MMCPayController.PayCallback {

    /**
     * Debug builds use a separate app id, and both startOrder and hasPurchased key orders by it,
     * so orders saved under one build type are not seen by the other.
     */
    public static String appId = Logger.DEBUG ? "5002" : "101025";
    public static String itemKey = "mlltaibaisuidengyongjiu";

    public static boolean consumable;

    /**
     * Static, so it is shared by every instance for as long as the process lives.
     */
    public static SQLiteDataHelper.UserInfo currentUser = null;

    public boolean isPayEnabled(Context context) {
        return true;
    }

    public PayResultActivity getHostActivity() {
        return null;
    }

    /**
     * Returns null unless a subclass overrides getHostActivity.
     */
    @Override
    public PayResultActivity getParentPage() {
        return getHostActivity();
    }

    public void onInit(Context context) {
    }

    public void pay(SQLiteDataHelper.UserInfo info) {
        onPurchased(info);
    }

    public void release() {
        onPayBegin();
    }

    /**
     * Success, failure and refund map to notifyPay, notifyPayFinished and notifyPayCancelled
     * respectively.
     */
    @Override
    public void onSuccess(String orderId, String name, MMCPayController.ServiceContent data) {
        notifyPay(name);
    }

    public abstract void onPurchased(SQLiteDataHelper.UserInfo info);


    public MMCPayController.ServiceContent buildServiceContent(SQLiteDataHelper.UserInfo info) {
        JSONObject object = new JSONObject();
        try {
            // This item id must match the flag key that saveUserInfo writes and hasPurchased
            // checks.
            object.put("ts_payitem", "mlltaibaisuidengyongjiu_17");
            object.put("userName", info.userName);
            object.put("birthdate", info.userBirthdate);
            object.put("address", info.userAddress);
            object.put("dateType", info.dateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new MMCPayController.ServiceContent(1, object.toString());
    }

    @Override
    public void onFailure(String orderId, String name, MMCPayController.ServiceContent data) {
        notifyPayFinished();
    }

    @Override
    public void onRefund(String orderId, String name, MMCPayController.ServiceContent data) {
        notifyPayCancelled();
    }

    /**
     * Expects content in the shape buildServiceContent produces; optString keeps missing fields
     * from throwing, while content that is not JSON skips both the save and the order.
     */
    public static void saveUserInfo(MMCPayController.ServiceContent serviceContent, Context context) {
        String content = serviceContent.getContent();
        try {
            JSONObject jsonObject = new JSONObject(content);
            SQLiteDataHelper.UserInfo info = new SQLiteDataHelper.UserInfo();

            SQLiteDataHelper helper = new SQLiteDataHelper(context);
            SQLiteDataHelper.TableAccessor accessor = helper.openTable(new SQLiteDataHelper.UserInfo());

            Bundle args = new Bundle();
            if (info != null && info.id > 0) {
                args.putString("whereClause", "_id=?");
                args.putStringArray("whereArgs", new String[]{info.id + ""});
            }

            /**
             * 复制属性
             */
            ContentValues contentValues = new ContentValues();
            String userName = jsonObject.optString("userName");
            contentValues.put("userName", jsonObject.optString("userName"));
            contentValues.put("address", jsonObject.optString("address"));
            contentValues.put("birthdate", jsonObject.optString("birthdate"));
            contentValues.put("dateType", jsonObject.optString("dateType"));
            // saveRow receives the values and, when set, the _id where clause through this Bundle.
            args.putParcelable("contentValues", contentValues);
            accessor.saveRow(args);
            helper.close();
            // Records a local order for this item under the parsed user name.
            startOrder("mlltaibaisuidengyongjiu_17", context, 0, userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void startOrder(String skuId, Context context, int page, String userName) {
        OrderMap orderMap = OrderMap.newInstance(skuId, appId);
        // The sku id itself is the flag key that hasPurchased looks for.
        orderMap.putBoolean(skuId, true);
        orderMap.putString("username", userName);
        orderMap.putBoolean("consumableSkus", true);
        OrderUtil.saveOrder(context, orderMap);
    }

    /**
     * Returns true on the first stored order for appId whose username equals the given one and
     * whose item flag is set; an order without the flag counts as not purchased.
     */
    public static boolean hasPurchased(Context context, String username) {
        List<OrderMap> orderMaps = OrderUtil.getOrders(context, appId);
        Logger.d("orderMaps" + orderMaps.size());
        for (OrderMap orderMap : orderMaps) {
            Logger.d("getString" + orderMap.getString("username", ""));
            if (orderMap.getString("username", "").equals(username) && orderMap.getBoolean("mlltaibaisuidengyongjiu_17", false)) {
                return true;
            }
        }
        return false;
    }

}
