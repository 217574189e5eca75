/*
 * Abstract payment activity that builds the JSON service content for a pay request. It maps the
 * pay controller's success, failure and refund callbacks onto PayResultActivity notifications and
 * records purchases as local orders keyed by user name. saveUserInfo parses that JSON back, saves
 * the user row and submits an order. hasPaid later scans the saved orders for one whose username
 * matches and whose purchase flag is true.
 */
package oms.year_2020.pay;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import config.AppConfig;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.util.Logger;
import oms.year_2020.util.SQLiteDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaiTaiSuiPayBase extends PayResultActivity implements MMCPayController.PayCallback {

    public static SQLiteDataHelper.UserInfo currentUser;

    public static String payItemKey = "mlltaibaisuidengyongjiu";


    public boolean canPay(Context context) {

        return true;
    }

    /**
     * Returns true at the first order for this user whose mlltaibaisuidengyongjiu_2020 flag is
     * set. No orders, or matching orders without the flag, give false.
     */
    public static boolean hasPaid(Context context,String userName) {
        List<OrderMap> orderMaps = OrderUtil.getOrders(context, AppConfig.orderKey);
        Logger.d("orderMaps" + orderMaps.size());
        for (OrderMap orderMap : orderMaps) {
            Logger.d("getString" + orderMap.getString("username", ""));
            if (orderMap.getString("username", "").equals(userName)) {
                boolean payFlag = orderMap.getBoolean("mlltaibaisuidengyongjiu_2020", false);
                if (payFlag)
                    return true;
            }
        }
        return false;
    }


    public abstract void applyUserInfo(SQLiteDataHelper.UserInfo userInfo);

    public static void submitOrder(String payItem, Context context, int price, String productName) {
        // The payItem string doubles as the flag key, so hasPaid only recognises orders whose
        // payItem is mlltaibaisuidengyongjiu_2020. The productName argument is stored as username,
        // which is what hasPaid matches against.
        OrderMap orderMap = OrderMap.newInstance(payItem, AppConfig.orderKey);
        orderMap.putBoolean(payItem, true);

        orderMap.putString("username", productName);
        orderMap.putBoolean("consumableSkus", true);
        OrderUtil.saveOrder(context, orderMap);

    }



    @Override
    public void onSuccess(String orderId, String order, MMCPayController.ServiceContent serviceContent) {
        notifyPay(order);
    }

    public static void saveUserInfo(MMCPayController.ServiceContent content, Context context, String order) {
        String localContent = content.getContent();
        try {
            JSONObject json = new JSONObject(localContent);

            SQLiteDataHelper.UserInfo currentUser=new SQLiteDataHelper.UserInfo();
            SQLiteDataHelper dataHelper = new SQLiteDataHelper(context);
            SQLiteDataHelper.RowTable table = dataHelper.getTable(new SQLiteDataHelper.UserInfo());
            Bundle bundle = new Bundle();
            if (currentUser != null && currentUser.id > 0) {
                bundle.putString("whereClause", "_id=?");
                bundle.putStringArray("whereArgs", new String[]{"" + currentUser.id});
            }
            ContentValues contentValues = new ContentValues();
            // optString yields an empty string for absent keys. Birthdate and dateType are put
            // here as strings, while buildServiceContent wrote them as numbers.
            String userName = json.optString("userName");
            contentValues.put("userName", json.optString("userName"));
            contentValues.put("address", json.optString("address"));
            contentValues.put("birthdate", json.optString("birthdate"));
            contentValues.put("dateType", json.optString("dateType"));
            bundle.putParcelable("contentValues", contentValues);
            table.save(bundle);
            dataHelper.close();
            // The order string becomes the pay item and flag key, and the parsed user name becomes
            // the order's username.
            submitOrder(order, context, 0, userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String orderId, String order, MMCPayController.ServiceContent serviceContent) {
        notifyPayFinished();
    }

    @Override
    public void onRefund(String orderId, String order, MMCPayController.ServiceContent serviceContent) {
        notifyPayCancelled();
    }

    public MMCPayController.ServiceContent buildServiceContent(SQLiteDataHelper.UserInfo userInfo) {
        JSONObject json = new JSONObject();
        try {
            // Sends the same key that hasPaid checks, so a saved order can later be matched.
            json.put("ts_payitem", "mlltaibaisuidengyongjiu_2020");
            json.put("userName", userInfo.userName);
            json.put("birthdate", userInfo.userBirthdate);
            json.put("address", userInfo.userAddress);
            json.put("dateType", userInfo.dateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new MMCPayController.ServiceContent(1, json.toString());
    }

    public PayResultActivity getParentPage() {
        return null;
    }

    /**
     * Delegates to getParentPage, which returns null unless a subclass overrides it.
     */
    public PayResultActivity getPayHelper() {
        return getParentPage();
    }

    public void onDestroy() {
        onPayBegin();
    }

    public void initContext(Context context) {
    }
}
