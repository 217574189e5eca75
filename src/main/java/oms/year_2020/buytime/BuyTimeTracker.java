/*
 * Stores a per-user purchased time balance as a JSON string in the dianDeng_buyData preferences,
 * under the user key plus "_Buy". The record holds the remaining balance, the total ever added,
 * and the time of the last write. Static methods read and rewrite that record, while instance
 * methods bind a context and user key and add access checks. A balance of -1 means permanent, and
 * a positive balance means time remains. deductElapsed subtracts the wall-clock time since the
 * last write, and every write resets that timestamp.
 */
package oms.year_2020.buytime;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyTimeTracker {
    String userKey;
    Context context;

    public BuyTimeTracker(Context context, String userKey) {
        this.userKey = userKey;
        this.context = context;
    }

    /**
     * 保存缴纳祈福点灯时间
     *
     * @param addBuyLong  增加的点灯 时间
     */
    public static void addBuyTime(Context context, String dianDengUserKey, long addBuyLong) {
        // A user with no record reads as all zeros, so the first call starts from a balance of 0.
        long[] loadBuyData = loadBuyData(context, dianDengUserKey);
        long curBuyLong = loadBuyData[0];
        if (curBuyLong != -1) {//原来不是永久点灯，则执行保存，否则，不把原来的永久点灯设置为限时点灯
            long buyLong = curBuyLong + addBuyLong;//根据原始时间中增加
            // Example: balance 5000 with addBuyLong -5001 gives -1, which is stored as 0. This
            // also keeps a result from ever landing on the permanent marker -1.
            if (buyLong < 0) {//如果累计超时，则设置为0
                buyLong = 0;
            }

            //记录总购买时间
            long allBuyLong = loadBuyData[1];
            // Deductions are negative, so they leave the lifetime total unchanged.
            if (addBuyLong>0) {
                allBuyLong += addBuyLong;
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences("dianDeng_buyData", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("buy_long", buyLong);
                jsonObject.put("all_buy_long", allBuyLong);
                // Every save stamps the current time, and deductElapsed later measures from that
                // stamp.
                jsonObject.put("buy_time", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            edit.putString(dianDengUserKey + "_Buy", jsonObject.toString());
            edit.commit();
        }
    }

    /**
     * 读取缴纳的祈福时间 long [buylong,全部月份购买使用时间,buytime]
     * -1为永久点灯
     */
    public static long[] loadBuyData(Context context, String dianDengUserKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dianDeng_buyData", Context.MODE_PRIVATE);
        // A missing record or unreadable JSON leaves zeros in the unfilled slots, and hasAccess
        // treats a zero balance as no access.
        long[] buyLong = new long[3];
        if (sharedPreferences.contains(dianDengUserKey + "_Buy")) {
            String s = sharedPreferences.getString(dianDengUserKey + "_Buy", null);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(s);
                buyLong[0] = jsonObject.getLong("buy_long");
                buyLong[1] = jsonObject.getLong("all_buy_long");
                buyLong[2] = jsonObject.getLong("buy_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return buyLong;
    }

    public long getBuyLong() {
        long[] longs = loadBuyData(context, userKey);
        return longs[0];
    }

    public void addBuyLong(long buyLong) {
        addBuyTime(context, userKey, buyLong);
    }

    public long[] getBuyData() {
        return loadBuyData(context, userKey);
    }

    public long getBuyTime() {
        // -2 is returned when there is no record or its JSON cannot be read.
        long time = -2l;
        SharedPreferences sharedPreferences = context.getSharedPreferences("dianDeng_buyData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(userKey + "_Buy")) {
            String s = sharedPreferences.getString(userKey + "_Buy", null);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(s);
                time = jsonObject.getLong("buy_time");
            } catch (JSONException e) {
                e.printStackTrace();
                return time;
            }
        }
        return time;
    }

    public void deductElapsed() {
        long buyLong = getBuyLong();
        if (buyLong>0) //如果大于0，则进行扣除，
        {
            long buyTime = getBuyTime();
            // Example: last write at 1000 ms and now 61000 ms, so 60000 ms is deducted. The write
            // then stamps the current time, so a second call deducts only the time since then.
            long time = System.currentTimeMillis() - buyTime;
            if (time>0)//如果大于0，防止时间被调整，则导致扣除后变成负整过，则不做扣除
            {
                addBuyLong(-time);
            }
        }
    }

    public boolean hasAccess()
    {
        long buyLong = getBuyLong();
        return buyLong>0 || buyLong==-1;
    }
}
