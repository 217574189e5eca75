package oms.mmc.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The local order store the purchase checks read. Every save adds a row, so orders that share an
 * id (one item bought for two users) are all kept.
 */
public class OrderUtil {

    public static void saveOrder(Context context, OrderMap order) {
        ContentValues values = new ContentValues();
        values.put("order_id", order.orderId);
        values.put("app_id", order.appId);
        values.put("data", order.values.toString());
        SQLiteDatabase db = new OrderDb(context).getWritableDatabase();
        try {
            db.insert("orders", null, values);
        } finally {
            db.close();
        }
    }

    public static void addOrder(Context context, OrderMap order) {
        saveOrder(context, order);
    }

    public static void submit(Context context, OrderMap order) {
        saveOrder(context, order);
    }

    public static void saveOrderMap(Context context, OrderMap order) {
        saveOrder(context, order);
    }

    /** The orders saved under one app id. */
    public static List<OrderMap> getOrders(Context context, String appId) {
        return query(context, "app_id=?", new String[]{appId});
    }

    public static List<OrderMap> getOrderMaps(Context context, String appId) {
        return getOrders(context, appId);
    }

    /** Every saved order, of all app ids. */
    public static List<OrderMap> getAllOrders(Context context) {
        return query(context, null, null);
    }

    public static List<OrderMap> getOrders(Context context) {
        return getAllOrders(context);
    }

    /** The orders saved under one order id. */
    public static List<OrderMap> queryOrders(Context context, String orderId) {
        return query(context, "order_id=?", new String[]{orderId});
    }

    /** The values of the first order with this id, as JSON text; "" when there is none. */
    public static String getOrder(Context context, String orderId) {
        List<OrderMap> orders = queryOrders(context, orderId);
        return orders.isEmpty() ? "" : orders.get(0).values.toString();
    }

    private static List<OrderMap> query(Context context, String selection, String[] args) {
        List<OrderMap> orders = new ArrayList<OrderMap>();
        SQLiteDatabase db = new OrderDb(context).getReadableDatabase();
        Cursor cursor = db.query("orders", new String[]{"order_id", "app_id", "data"},
                selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                try {
                    orders.add(new OrderMap(cursor.getString(0), cursor.getString(1), new JSONObject(cursor.getString(2))));
                } catch (JSONException e) {
                    // A row that does not parse holds no order.
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return orders;
    }

    private static class OrderDb extends SQLiteOpenHelper {

        OrderDb(Context context) {
            super(context, "oms_mmc_order.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE orders (_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT, app_id TEXT, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
