/*
 * Tracks time-limited purchase entitlement per key in a private SharedPreferences file. Each key
 * holds a JSON string with remaining milliseconds, total milliseconds ever added and the time of
 * the last write. Reads go through loadRecord or getBuyTime, and writes go through addDuration,
 * which stamps the current time on every write. deductElapsed and isActive turn this into a
 * countdown in which -1 marks unlimited use.
 */
package oms.chicken.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRecord {

    String key;

    Context context;

    public PurchaseRecord(Context context, String key) {
        this.key = key;
        this.context = context;
    }

    /**
     * Negative durations subtract time, and the result is clamped at zero; only positive durations
     * grow the total. Example: 5000 remaining plus -7000 gives -2000, which is stored as 0 with
     * the total unchanged.
     */
    public static void addDuration(Context context, String key, long duration) {
        long[] current = loadRecord(context, key);
        if (current[0] == -1) return; // 已经永久使用 不用添加新时间

        current[0] += duration;
        if (current[0] < 0) current[0] = 0;

        if (duration > 0) current[1] += duration; // 如果是追加时间, 需要更新累积时间

        SharedPreferences preferences = context.getSharedPreferences("dianDeng_buyData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buy_long", current[0]);
            jsonObject.put("all_buy_long", current[1]);
            jsonObject.put("buy_time", System.currentTimeMillis()); // 购买时间
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.putString(key + "_Buy", jsonObject.toString());
        editor.commit();

    }

    public static long[] loadRecord(Context context, String key) {
        // Index 0 is remaining ms, 1 is total ms and 2 is the last write time. With no entry all
        // three stay 0, and a parse error leaves any field not yet read at 0.
        long[] require = new long[3];
        SharedPreferences preferences = context.getSharedPreferences("dianDeng_buyData", Context.MODE_PRIVATE);
        if (preferences.contains(key + "_Buy")) {
            String buyData = preferences.getString(key + "_Buy", null);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(buyData);
                require[0] = jsonObject.getLong("buy_long");
                require[1] = jsonObject.getLong("all_buy_long");
                require[2] = jsonObject.getLong("buy_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return require;
    }

    /**
     * 返回剩余 ms
     */
    public long getBuyLong() {
        return loadRecord(context, key)[0];
    }

    /**
     * 添加 ms 到已购买中
     */
    public void addBuyLong(long add_long) {
        addDuration(context, key, add_long);
    }

    public long[] getRecord() {
        return loadRecord(context, key);
    }

    public long getBuyTime() {
        SharedPreferences preferences = context.getSharedPreferences("dianDeng_buyData", Context.MODE_PRIVATE);
        if (preferences.contains(key + "_Buy")) {
            String buyData = preferences.getString(key + "_Buy", null);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(buyData);
                return jsonObject.getLong("buy_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // -2 is returned in place of a stored time when the record is missing or cannot be parsed.
        return -2;
    }

    /**
     * 扣除自上次记录以来经过的时间
     */
    public void deductElapsed() {
        // Skipped when unlimited (-1) or expired. Because addDuration restamps buy_time with the
        // current time, repeated calls deduct only new time: 60000 remaining with the last write
        // 10000 ms ago leaves 50000, stamped now.
        if (getBuyLong() > 0) {
            long buyTime = getBuyTime();
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - buyTime;
            if (elapsedTime > 0) {
                addBuyLong(-elapsedTime);
            }
        }
    }

    /**
     * 判断是否拥有使用权限
     */
    public boolean isActive() {
        long bl = getBuyLong();
        // 剩余时间大于 0 或等于 -1 就是已付费
        return bl > 0 || bl == -1;
    }
}
