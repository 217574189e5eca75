/*
 * Abstract payment activity that connects the pay controller's callbacks to the result-page
 * notifications and turns a UserInfo into order content. pay() hands the user to the subclass
 * through onPayUserInfo. Success, failure and refund callbacks map to notifyPay, notifyPayFinished
 * and notifyPayCancelled. Static helpers save the paid user's data back to SQLite from the order's
 * JSON, record an order, and scan stored orders to decide whether a user name has purchased.
 */
package oms.pigyear.payment;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.BaseColumns;

import java.util.List;

import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController.PayCallback;
import oms.mmc.pay.MMCPayController.ServiceContent;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.util.Logger;
import oms.pigyear.util.SQLiteDataHelper;
import oms.pigyear.util.SQLiteDataHelper.TableDao;
import oms.pigyear.util.SQLiteDataHelper.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PaymentBase extends PayResultActivity implements
        PayCallback {

    public static String productKey = "mlltaibaisuidengyongjiu";

    /**
     * Chosen once, when the class is initialised, from the Logger.debug flag; orders are stored
     * and looked up under this id.
     */
    public static String payAppId = Logger.debug ? "DEBUG_PAY_APP_ID" : "PAY_APP_ID";

    public static boolean payEnabled = false;

    public static UserInfo currentUser;

    /* 检测支付是否可用 */
    public boolean checkPayable(Context ctx) {
        // Ignores the context and always reports payment as available.
        return true;
    }

    public PayResultActivity getPayPage() {
        // Null by default, and getParentPage returns whatever this gives, so a subclass supplies
        // the page by overriding it.
        return null;
    }

    @Override
    public PayResultActivity getParentPage() {
        return getPayPage();
    }

    public void onPayPrepare(Context ctx) {

    }

    public void pay(UserInfo userInfo) {
        onPayUserInfo(userInfo);
    }

    @Override
    public void onSuccess(String orderId, String type,
            final ServiceContent serviceContent) {
        // Only the type is passed on; the order id and service content are not used here.
        notifyPay(type);
    }

    @Override
    public void onFailure(String orderId, String type, ServiceContent serviceContent) {
        notifyPayFinished();
    }

    @Override
    public void onRefund(String orderId, String type, ServiceContent serviceContent) {
        notifyPayCancelled();
    }

    public abstract void onPayUserInfo(UserInfo userInfo);

    /** 建立订单内容 */
    public ServiceContent buildServiceContent(UserInfo userInfo) {

        JSONObject d = new JSONObject();
        try {
            // The fields written below use the same names that saveUserInfoFromPay reads back.
            d.put("ts_payitem", "mlltaibaisuidengyongjiu_2019");

            d.put("userName", userInfo.userName);
            d.put("birthdate", userInfo.userBirthdate);
            d.put("address", userInfo.userAddress);
            d.put("dateType", userInfo.dateType);

        } catch (JSONException e) {
            // If a put fails, the content built so far is still sent.
            e.printStackTrace();
        }



        return new ServiceContent(1, d.toString());
    }

    public static void saveUserInfoFromPay(ServiceContent serviceContent,Context ctx,String orderId) {

        JSONObject json;
        try {
            json = new JSONObject(serviceContent.getContent());

            // A fresh UserInfo is used, so whether the where clause below is added depends only on
            // the id a new UserInfo starts with.
            UserInfo userInfo = new UserInfo();

            SQLiteDataHelper dh = new SQLiteDataHelper(ctx);
            TableDao dao = dh.forRow(new UserInfo());

            Bundle b = new Bundle();
            if (userInfo != null && userInfo.id > 0) {
                b.putString("whereClause", BaseColumns._ID + "=?");
                b.putStringArray("whereArgs", new String[] { userInfo.id + "" });
            }

            ContentValues cv = new ContentValues();
            String userName = json.optString("userName");
                cv.put("userName", json.optString("userName"));
                cv.put("address", json.optString("address"));
                // optString returns text, and "" for a missing key, so birthdate and dateType are
                // stored here as strings; AddUserActivity stores them as a long and an int.
                cv.put("birthdate", json.optString("birthdate"));
                cv.put("dateType", json.optString("dateType"));

            b.putParcelable("contentValues", cv);
            dao.upsert(b);
            dh.close();
            // The order id becomes the order key, with waresType 0 and the user name taken from
            // the JSON.
            submitOrder(orderId, ctx, 0, userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitOrder(String key, Context ctx, int waresType, String userName) {

        OrderMap orderMap = OrderMap.newInstance(key, payAppId);

        // The order key itself is stored as a true flag, while hasPurchased tests the
        // "mlltaibaisuidengyongjiu_2019" flag, so an order counts there only when its key equals
        // that string.
        orderMap.putBoolean(key, true);
        orderMap.putString("username", userName);
        orderMap.putBoolean("consumableSkus", true);

        OrderUtil.submit(ctx, orderMap);

    }
    public static boolean hasPurchased(Context ctx, String userName) {
        // An order matches only on an exact user name plus that flag; with no orders the loop is
        // skipped and the result is false.
        List<OrderMap> orderMaps = OrderUtil.getOrders(ctx, payAppId);
        Logger.log("orderMaps" + orderMaps.size());

        for (OrderMap orderMap : orderMaps) {
            Logger.log("getString" + orderMap.getString("username", ""));
            if (orderMap.getString("username", "").equals(userName)) {
                if (orderMap.getBoolean("mlltaibaisuidengyongjiu_2019", false)) {
                    return true;
                }
            }
        }

        return false;
    }
}
