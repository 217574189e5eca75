/*
 * Recovers past purchases from the payment server and replays them into local storage on a
 * background thread. startRestore runs a RestoreTask whose doInBackground calls doRestore, which
 * asks PayOrderManager for orders matching the user, device serial, PayBase.appId and channel.
 * Each order is then routed by its import type to the matching save call. The boolean result comes
 * back on the main thread and is set as the caller's Enableable clickable state.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import config.AppConfig;
import com.velviria.talvavan.login.core.LoginManager;
import oms.chicken.payment.PaymentBase;
import oms.mmc.common.Enableable;
import oms.mmc.common.UmengHelper;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources.DefaultPrefs;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.util.DeviceUtil;
import oms.mmc.util.Logger;

public class RestoreHelper {
	private Context context;
	private SharedPreferences prefs;
	private boolean importing = false;
	
	/**
	 * Holds the application context, so the background task keeps no reference to a passed-in
	 * activity.
	 */
	public RestoreHelper(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}
	
	/**
	 * Each call creates a new task because an AsyncTask instance can execute only once; callback
	 * may be null.
	 */
	public void startRestore(Enableable callback) {
		RestoreTask task = new RestoreTask();
		task.execute(callback);
	}
	
	boolean doRestore() {
		String userId = null;
		// userId stays null in anonymous mode, leaving device serial, app id and channel to
		// identify orders.
		if (!AppConfig.anonymousPay) {
			userId = LoginManager.getInstance().getUserId2();
		}

        String deviceSn = DeviceUtil.getDeviceSn(context);

        String applicationId = PayBase.appId;

        String appchannel = UmengHelper.getChannel(context);
        
		PayOrderManager.OrderRecoverData orderRecoverData = PayOrderManager.getInstance(context).recoverOrders(userId, null, deviceSn, applicationId, appchannel);
		// A null result counts as failure, and the callback then receives false.
		if (orderRecoverData == null) {
			Logger.debug("要恢复的数据为空。。。");
			return false;
		} else {
			if (Logger.DEBUG) {
				Logger.debug(orderRecoverData.toString());
			}
			// Types are tested with separate ifs, an order with an unknown type is skipped, and
			// any non-null result returns true even with no orders.
			for (PayOrderManager.OrderContentData contentData : orderRecoverData.getOrderContentDatas()) {
				String importTyp = contentData.getImportType();
				Logger.debug("my_importtype" + importTyp);
				if ("mllsxyc".equals(importTyp)) {
					PayBase.startOrder(contentData.getServerId(), context);
				}
				if ("taisui".equals(importTyp)) {
					PaymentBase.saveUserInfo(contentData.getServiceContent(),context);
				}
				if ("benmingfo_pai".equals(importTyp)) {
					//佛牌
					MeritPayBase.savePurchase(context, contentData.getServiceContent());
				}
				// These orders also turn off price display before the order is saved.
				if ("mllbenmingfo".equals(importTyp)) {
					DefaultPrefs.setShowPrice(context, false);
					MeritPayBase.saveOrder(context,contentData.getServerId(),contentData.getServiceContent());
				}
			}
			return true;
		}
	}
	
	class RestoreTask extends AsyncTask<Enableable, Void, Boolean> {
		Enableable callback;
		
		/**
		 * Takes the first parameter as the callback, so execute needs at least one argument,
		 * though it may be null.
		 */
		protected Boolean restore(Enableable... params) {
			callback = params[0];
			return doRestore();
		}
		
		/**
		 * Called from onPostExecute, so it runs on the UI thread.
		 */
		protected void notifyResult(Boolean result) {
			if (callback != null) {
				callback.setClickable(result);
			}
		}
		
		@Override
		protected Boolean doInBackground(Enableable... params) {
			return restore(params);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			notifyResult(result);
		}
	}
}
