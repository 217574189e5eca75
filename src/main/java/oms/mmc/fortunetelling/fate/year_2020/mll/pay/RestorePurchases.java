/*
 * Restores paid orders off the main thread. restore starts a RestoreTask whose background step
 * runs doRestore. doRestore asks PayOrderManager for the orders tied to the user, device serial,
 * order key and channel. It then re-registers, through MllLoginUtils.startOrder, each recovered
 * order whose import type is mllsxyc_2020. Back on the main thread, the task makes the given view
 * clickable only when the server returned data.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.velviria.talvavan.login.core.LoginManager;

import config.AppConfig;
import oms.mmc.common.Enableable;
import oms.mmc.common.UmengHelper;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.util.DeviceUtil;
import oms.mmc.util.Logger;

/**
 * Order restore of the 2020 almanac: pulls past orders from the pay server and saves those of
 * this module back into the local orders. The view is told the outcome as with the pig edition.
 */
public class RestorePurchases {
    private Context appContext;

    public RestorePurchases(Context context) {
        // Keeps the application context, so a task that outlives the calling screen holds no
        // reference to it.
        appContext = context.getApplicationContext();
    }

    public void restore(Enableable view) {
        new RestoreTask().execute(view);
    }

    boolean doRestore() {
        String uid = null;
        // Debug builds send a null user id, so only the device serial, order key and channel
        // identify the orders.
        if (!AppConfig.debug) {
            uid = LoginManager.getInstance().getUserId2();
        }
        PayOrderManager.OrderRecoverData recoverData = PayOrderManager.getInstance(appContext)
                .recoverOrders(uid, null, DeviceUtil.getDeviceSn(appContext), AppConfig.orderKey,
                        UmengHelper.getChannel(appContext));
        // Null stands for a failed recovery. A non-null result yields true even when no order
        // matches the import type.
        if (recoverData == null) {
            return false;
        }
        for (PayOrderManager.OrderContentData data : recoverData.getOrderContentDatas()) {
            Logger.debug("my_importtype" + data.getImportType());
            if ("mllsxyc_2020".equals(data.getImportType())) {
                MllLoginUtils.startOrder(data.getServerId(), appContext);
            }
        }
        return true;
    }

    class RestoreTask extends AsyncTask<Enableable, Void, Boolean> {
        Enableable callback;

        @Override
        protected Boolean doInBackground(Enableable... params) {
            // Only the first argument is used. A null view leaves callback null, and onPostExecute
            // then does nothing.
            callback = params[0];
            return doRestore();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (callback != null) {
                callback.setClickable(result);
            }
        }
    }
}
