/*
 * Recovers past orders from the payment server and writes each one back into local storage, so
 * checks such as PayServiceBase.hasProduct see them again. restore starts a RestoreTask, which
 * runs doRestore off the main thread. When it finishes, the task sets the given view's clickable
 * state to the result on the main thread. doRestore sends each recovered order to a module's save
 * method, chosen by the order's import type.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.purchase;

import android.content.Context;
import android.os.AsyncTask;

import oms.mmc.common.Enableable;
import oms.mmc.common.UmengHelper;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store.BenMingFoPrefs;
import oms.mmc.pay.PayOrderManager;
import oms.pigyear.payment.PaymentBase;
import oms.mmc.util.DeviceUtil;
import oms.mmc.util.Logger;

import com.velviria.talvavan.login.core.LoginManager;

import config.AppConfig;

public class RestorePurchases {
    private Context appContext;

    public RestorePurchases(Context context) {
        // Keeps only the application context, so the object does not hold on to an Activity passed
        // in.
        appContext = context.getApplicationContext();
    }

    public void restore(Enableable view) {
        new RestoreTask().execute(view);
    }

    boolean doRestore() {

        String uid = null;
        // In debug builds the request is made with a null user id, alongside the device serial,
        // app id and channel.
        if (!AppConfig.debug) {
            uid = LoginManager.getInstance().getUserId2();
        }

        PayOrderManager.OrderRecoverData recoverData = PayOrderManager.getInstance(appContext)
                .recoverOrders(uid, null, DeviceUtil.getDeviceSn(appContext), PayServiceBase.payAppId,
                        UmengHelper.getChannel(appContext));

        // A null result reports failure; an empty order list still returns true.
        if (recoverData == null) {
            Logger.debug("要恢复的数据为空。。。");
            return false;
        } else {
            if (Logger.enabled) {
                Logger.debug(recoverData.toString());
            }
        }

        // Orders with an unrecognised import type are skipped. The mllbenmingfo_pig type also
        // hides the benming price before the order is saved.
        for (PayOrderManager.OrderContentData data : recoverData.getOrderContentDatas()) {
            String importType = data.getImportType();
            Logger.debug("my_importtype" + importType);
            if ("mllsxyc_pig".equals(importType)) {
                PayServiceBase.saveOrder(data.getServerId(), appContext);
            }
            if ("taisui_pig".equals(importType)) {
                PaymentBase.saveUserInfoFromPay(data.getServiceContent(), appContext, data.getServerId());
            }
            if ("benmingfo_paipig".equals(importType)) {
                BuddhaBlessingPay.savePurchase(appContext, data.getServiceContent());
            }
            if ("mllbenmingfo_pig".equals(importType)) {
                BenMingFoPrefs.savePriceVisible(appContext, false);
                BuddhaBlessingPay.saveOrder(appContext, data.getServerId(), data.getServiceContent());
            }
        }
        return true;
    }

    /**
     * 恢复购买的异步任务
     */
    class RestoreTask extends AsyncTask<Enableable, Void, Boolean> {

        Enableable callback;

        @Override
        protected Boolean doInBackground(Enableable... params) {
            return runRestore(params);
        }

        protected Boolean runRestore(Enableable... enableViews) {
            callback = enableViews[0];
            return doRestore();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deliverResult(result);
        }

        protected void deliverResult(Boolean success) {
            if (callback != null) {
                // A failed restore leaves the view unclickable, and a successful one makes it
                // clickable; a null view is ignored.
                callback.setClickable(success);
            }
        }
    }
}
