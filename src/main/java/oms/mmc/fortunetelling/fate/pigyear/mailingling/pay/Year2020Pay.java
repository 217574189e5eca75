/*
 * Acts as an MllLoginUtils pay module for its own payments. launchPay fills PayIntentParams and
 * starts payment, and onActivityResult forwards every result to dispatchPayResult with this as
 * callback. On success, startOrder records the order, SaveOrderService starts and notifyPay runs.
 * A failure maps to notifyPayFinished and a refund to notifyPayCancelled.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.content.Intent;
import android.os.Bundle;

import com.velviria.talvavan.login.core.LoginManager;

import config.AppConfig;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.service.SaveOrderService;

public class Year2020Pay extends MllLoginUtils implements MMCPayController.PayCallback {

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go on without a null check on data.
        dispatchPayResult(resultCode, data, this);
    }

	@Override
	public void onPreCreate(Bundle savedInstanceState) {
		super.onPreCreate(savedInstanceState);
	}

	@Override
	public void onSuccess(String appid, String serverid, MMCPayController.ServiceContent mContent) {
		// Recording the order first means notifyPay runs only after startOrder returns.
		startOrder(serverid, getActivity());
		SaveOrderService.start(getActivity()); // Start the service
		notifyPay(serverid);
	}

	@Override
	public void onFailure(String appid, String serverid, MMCPayController.ServiceContent mContent) {
		notifyPayFinished();
	}

	@Override
	public void onRefund(String appid, String serverid, MMCPayController.ServiceContent mContent) {
		notifyPayCancelled();
	}

	@Override
	public void launchPay(String appid, String serverId, final MMCPayController.ServiceContent content, float price, String describe, String from, boolean readOnly, String to) {
		PayIntentParams params = new PayIntentParams();
		params.productId = appid;
		params.serviceId = serverId;
		// appId and userId both take the login user id only when anonymous pay is off.
		if(!AppConfig.anonymousPay) {
			params.appId = LoginManager.getInstance().getUserId2();
			params.userId = LoginManager.getInstance().getUserId2();
		}
		params.serviceContent = content;
		params.productName = describe;
		params.subject = from;
		params.price = price;
		params.useCustomName = true;
		params.payParamsKey = null;
		params.enablePrize = true;
		params.enableAlipay = true;
		params.enableGmPay = false;
		PayIntentParams.launch(getActivity(), params);
	}

	@Override
	public void onPayBegin() {

	}
}
