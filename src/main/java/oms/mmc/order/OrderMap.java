package oms.mmc.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One locally kept order: its id, the app id it belongs to, and named values (item flags, the
 * buyer's name). OrderUtil stores and finds them.
 */
public class OrderMap {

    final String orderId;
    final String appId;
    final JSONObject values;

    OrderMap(String orderId, String appId, JSONObject values) {
        this.orderId = orderId;
        this.appId = appId;
        this.values = values;
    }

    public static OrderMap newInstance(String orderId, String appId) {
        return new OrderMap(orderId, appId, new JSONObject());
    }

    public void putBoolean(String key, boolean value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void putString(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return values.optBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return values.optString(key, defValue);
    }
}
