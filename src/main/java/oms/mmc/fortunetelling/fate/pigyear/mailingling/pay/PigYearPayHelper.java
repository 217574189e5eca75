/*
 * Implements a pay service with its own pay callback. launchPay fills PayIntentParams and opens
 * the pay screen. onActivityResult passes every result, even one with a null Intent, to
 * dispatchPayResult with this object as the callback. On success, saveOrder runs, then
 * SaveOrderService starts, then listeners are notified. Failure and refund each send a single
 * notification.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.content.Intent;
import android.os.Bundle;

import com.velviria.talvavan.login.core.LoginManager;

import config.AppConfig;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.service.SaveOrderService;

public class PigYearPayHelper extends PayServiceBase implements MMCPayController.PayCallback {
    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
    }


    /**
     * The once and msg arguments are ignored, and Google Play is never offered.
     */
    @Override
    public void launchPay(String appId, String commodity, MMCPayController.ServiceContent serviceContent,
                          float price, String commodityDesc, String subject, boolean once, String msg) {
        PayIntentParams payIntentParams = new PayIntentParams();
        payIntentParams.productId = appId;
        payIntentParams.serviceId = commodity;

        // The account id and user id both get the same login id. They stay unset when anonymousPay
        // is set.
        if (!AppConfig.anonymousPay) {
            payIntentParams.appId = LoginManager.getInstance().getUserId2();
            payIntentParams.userId = LoginManager.getInstance().getUserId2();
        }

        payIntentParams.serviceContent = serviceContent;

        payIntentParams.productName = commodityDesc;
        payIntentParams.subject = subject;
        payIntentParams.price = price;
        // The pay screen shows this module's product name.
        payIntentParams.useCustomName = true;
        // No stored pay-parameter key is sent; the request relies only on the fields set here.
        payIntentParams.payParamsKey = null;
        payIntentParams.enablePrize = true;
        payIntentParams.enableAlipay = true;
        payIntentParams.enableGmPay = false;
        PayIntentParams.launch(getActivity(), payIntentParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There is no null check on data, so the dispatcher also receives results without an
        // Intent.
        dispatchPayResult(resultCode, data, this);
    }

    @Override
    public void onPayBegin() {

    }

    @Override
    public void onSuccess(String title, String commodityId, MMCPayController.ServiceContent content) {
        // The order is saved before the upload service starts and before listeners are told, so
        // both can see it.
        saveOrder(commodityId, getActivity());

        SaveOrderService.start(getActivity());
        notifyPay(commodityId);
    }

    @Override
    public void onFailure(String title, String commodity, MMCPayController.ServiceContent serviceContent) {
        notifyPayFinished();
    }

    @Override
    public void onRefund(String title, String commodity, MMCPayController.ServiceContent serviceContent) {
        notifyPayCancelled();

    }
}
