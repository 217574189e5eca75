/*
 * Fetches past orders from the payment server on a background thread and writes each one back into
 * local storage. restoreData starts an AsyncTask whose doInBackground calls runRestore. runRestore
 * passes the login id (or null), the device serial, payAppId and the channel to
 * PayOrderManager.recoverOrders, then sends each order to a store chosen by its import type. When
 * the task finishes, it sets the passed Enableable clickable with the result.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.pay;

import android.content.Context;
import android.os.AsyncTask;

import config.AppConfig;

import com.velviria.talvavan.login.core.LoginManager;

import java.util.List;

import oms.mmc.common.Enableable;
import oms.mmc.common.UmengHelper;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.c.DadePreferences;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.PayUserInfoBase;
import oms.mmc.util.DeviceUtil;
import oms.mmc.util.Logger;

public class RestoreHelper {

    private Context appContext;

    public RestoreHelper(Context appContext) {
        // Keeps the application context, so a task that outlives a screen does not hold that
        // screen's Activity.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Returns at once, and the restore runs later on the AsyncTask thread. dataSource may be null,
     * in which case nothing is updated at the end.
     */
    public void restoreData(Enableable dataSource) {
        new RestoreTask().execute(dataSource);
    }

    /**
     * 在后台恢复订单
     */
    class RestoreTask extends AsyncTask<Enableable, Object, Boolean> {

        Enableable dataSource;

        @Override
        protected Boolean doInBackground(Enableable... params) {
            // Stored in a field so onPostExecute, which runs on the main thread, can reach it.
            dataSource = params[0];
            return runRestore();
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            if (dataSource != null) {
                // Runs on the main thread: false when the server returned nothing, otherwise true,
                // even if the order list was empty.
                dataSource.setClickable(ret);
            }
        }
    }

    /**
     * Runs on the background thread and blocks on the server call. Returns false only when
     * recoverOrders gives null; otherwise it processes every order and returns true.
     */
    boolean runRestore() {
        String linId = null;
        // The login user id is sent only when anonymousPay is off. Otherwise recovery relies
        // on device id, app id and channel.
        if (!AppConfig.anonymousPay){
            linId = LoginManager.getInstance().getUserId2();
        }
        // The device serial, app id and channel are always sent, whether or not a login id is.
        String deviceId = DeviceUtil.getDeviceSn(appContext);
        String appId = BasePayActivity.payAppId;
        String channel = UmengHelper.getChannel(appContext);
        PayOrderManager.OrderRecoverData restoreData = PayOrderManager.getInstance(appContext)
                .recoverOrders(linId, null, deviceId, appId, channel);
        if (restoreData == null) {
            Logger.print("要恢复的数据为空。。。");
            return false;
        }
        if (Logger.debugMode) {
            Logger.print(restoreData.toString());
        }
        final List<PayOrderManager.OrderContentData> dataList = restoreData.getOrderContentDatas();
        // Each import type is tested by its own if, so an order whose type matches none of the
        // four is skipped.
        for (PayOrderManager.OrderContentData data : dataList) {
            String importType = data.getImportType();
            Logger.print("my_importtype"+importType);

            // The server id becomes the order key, so hasPurchased recognizes it only when it
            // equals a productKeys2018 entry.
            if	("mllsxyc_dog".equals(importType))
                BasePayActivity.placeOrder(data.getServerId(), appContext);
            
            if ("taisui_dog".equals(importType))
                PayUserInfoBase.saveUserInfo(data.getServiceContent(), appContext, data.getServerId());

            if ("benmingfo_paidog".equals(importType))
                BaseGongdeActivity.saveBoughtPerson(appContext, data.getServiceContent());

            // This type also turns off the price display before saving the order with its server
            // id and content.
            if ("mllbenmingfo_dog".equals(importType)) {
                DadePreferences.setShowPrice(appContext, false);
                BaseGongdeActivity.saveOrder(appContext, data.getServerId(), data.getServiceContent());
            }
        }
        return true;
    }
}
