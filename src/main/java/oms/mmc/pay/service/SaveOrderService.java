/*
 * Sends the queued order reports in OrderTaskQueue to the pay server from a background thread.
 * Each start launches a thread that runs sendAll and then stops the service for that start id.
 * sendAll is synchronized on the class, so two starts never send the queue at the same time. A
 * task leaves the queue only when PayOrderManager reads its response as a success; the others stay
 * for a later start.
 */
package oms.mmc.pay.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velviria.base.http.HttpClient;
import com.velviria.base.http.HttpRequest;

import java.util.Map;

import oms.mmc.pay.OrderTask;
import oms.mmc.pay.OrderTaskQueue;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.util.Logger;

/**
 * Sends the order reports still waiting in OrderTaskQueue to the pay server. Reports the server
 * accepts leave the queue; the rest wait for the next start.
 */
public class SaveOrderService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, SaveOrderService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread() {
            @Override
            public void run() {
                sendAll(SaveOrderService.this);
                // stopSelf with this start's id stops the service only if no newer start has
                // arrived in the meantime.
                stopSelf(startId);
            }
        }.start();
        // Not sticky: if the service is killed it is not restarted, and the queue waits for the
        // next start call.
        return START_NOT_STICKY;
    }

    /**
     * Blocks while the requests run; returns how many tasks are still waiting.
     */
    private static synchronized int sendAll(Context context) {
        OrderTaskQueue queue = new OrderTaskQueue(context);
        int left = 0;
        for (OrderTask task : queue.getAll()) {
            // The method is 0 for "get" in any case and 1 for anything else; the task's params are
            // copied in as they are.
            HttpRequest.Builder builder = new HttpRequest.Builder(task.getUrl()).setRetryPolicy(12000, 0, 1.0f)
                    .setMethod("get".equalsIgnoreCase(task.getMethod()) ? 0 : 1);
            for (Map.Entry<String, String> param : task.getParams().entrySet()) {
                builder.addParam(param.getKey(), param.getValue());
            }
            // A blocking call on the worker thread, with the response going straight to
            // parseResult.
            String response = HttpClient.getInstance(context).execute(builder.build(), null);
            if (PayOrderManager.parseResult(response).isSuccess()) {
                queue.remove(task);
            } else {
                left++;
            }
        }
        Logger.debug("SaveOrderService", "[Pay] 待发送订单:" + left);
        return left;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
