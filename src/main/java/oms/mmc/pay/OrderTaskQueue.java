/*
 * Keeps a list of OrderTask requests as one JSON array string under a single preference key. add
 * and remove each read the whole list, change it and write it all back, and the methods are
 * synchronized on the queue object so these read-modify-write steps on one instance do not
 * interleave.
 */
package oms.mmc.pay;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The order requests still to be sent, kept in preferences so they survive a restart.
 * SaveOrderService sends them.
 */
public class OrderTaskQueue {

    private static final String PREFS = "oms_mmc_pay_order_tasks";
    private static final String KEY = "tasks";

    private final SharedPreferences prefs;

    public OrderTaskQueue(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void add(OrderTask task) {
        List<OrderTask> tasks = getAll();
        tasks.add(task);
        save(tasks);
    }

    public synchronized List<OrderTask> getAll() {
        List<OrderTask> tasks = new ArrayList<OrderTask>();
        try {
            // With no stored key the default "[]" yields an empty list; if a stored entry fails to
            // parse, the tasks read before it are returned.
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                tasks.add(OrderTask.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.error("OrderTaskQueue", "读取订单任务失败", e);
        }
        return tasks;
    }

    public synchronized void remove(OrderTask task) {
        List<OrderTask> tasks = getAll();
        for (int i = 0; i < tasks.size(); i++) {
            OrderTask t = tasks.get(i);
            // Matches on url and parameters only, not method, and drops just the first match; with
            // no match the unchanged list is written back.
            if (t.url.equals(task.url) && t.params.equals(task.params)) {
                tasks.remove(i);
                break;
            }
        }
        save(tasks);
    }

    private void save(List<OrderTask> tasks) {
        JSONArray array = new JSONArray();
        try {
            for (OrderTask task : tasks) {
                array.put(task.toJson());
            }
        } catch (JSONException e) {
            Logger.error("OrderTaskQueue", "保存订单任务失败", e);
        }
        prefs.edit().putString(KEY, array.toString()).commit();
    }
}
