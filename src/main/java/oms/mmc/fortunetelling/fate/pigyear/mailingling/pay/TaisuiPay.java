/*
 * Runs one fixed purchase for a PaymentBase screen. onPurchased stores the chosen user in
 * currentUser, builds the service content and calls startPay with a fixed service id and price.
 * The result returns through onActivityResult to dispatchPayResult with this as callback.
 * onSuccess logs analytics, records the order with currentUser's id and name, and notifies.
 * onPreCreate creates the pay controller and fetches the shared PayBase helper that
 * getHostActivity and onInit rely on.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velviria.talvavan.login.core.LoginManager;
import com.umeng.analytics.MobclickAgent;

import config.AppConfig;
import oms.chicken.payment.PaymentBase;
import oms.chicken.util.SQLiteDataHelper;
import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PayDialog;
import oms.mmc.fortunetelling.fate.pigyear.cn.mailingling.R;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;

public class TaisuiPay extends PaymentBase {

    private PayBase payHelper;
    /**
     * Created in onPreCreate with this object as its callback.
     */
    private MMCPayController payController;

    @Override
    public PayResultActivity getHostActivity() {
        return payHelper;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchPayResult(resultCode, data, this);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        // Shows the pay dialog for payHelper, which onPreCreate must already have set.
        PayDialog.showPayDialog(getActivity(), payHelper);
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        payController = new MMCPayController(getActivity(), this);

        // The module under "MLL_PAYKEY_CHICKEN" is cast to PayBase and forwarded the saved state.
        payHelper = (PayBase) ((MMCApplication) getActivity().getApplication()).getPayModuleManager()
                .getPayModule(getActivity(), "MLL_PAYKEY_CHICKEN");
        payHelper.onPreCreate(savedInstanceState);
    }

    @Override
    public void onPayBegin() {

    }

    @Override
    public void onSuccess(String appid, String serverid, MMCPayController.ServiceContent mContent) {
        // hasAnyYearPurchase chooses one of two event names, then a second event is logged for
        // every successful payment.
        if (PayBase.hasAnyYearPurchase(getActivity())) {
            MobclickAgent.onEvent(getActivity(), "\u62dc\u592a\u5c81\u5b8c\u6574");
        } else {
            MobclickAgent.onEvent(getActivity(), "\u62dc\u592a\u5c81\u8bd5\u7528");
        }
        MobclickAgent.onEvent(getActivity(), "\u6210\u529f\u4ed8\u8d39");
        Log.d("Pay", "ServiceContent:");
        // Reads currentUser, which onPurchased sets before launching payment; a success reaching
        // an instance where onPurchased never ran would dereference an unset user.
        startOrder(serverid, getActivity(), currentUser.id, currentUser.userName);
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
    public void onPurchased(final SQLiteDataHelper.UserInfo info) {
        // 0.01 in debug builds and 15 otherwise, fixed per call.
        float price = Logger.DEBUG ? 0.01f : 15;
        final MMCPayController.ServiceContent content = buildServiceContent(info);
        Logger.info("Pay", "ServiceContent:" + content.getContent());
        // Stored before startPay so onSuccess can find the same user when the result comes back.
        currentUser = info;
        String actionMessage = getActivity().getString(R.string.taisui_app_name);
        String from = DensityUtil.ellipsize(getActivity(), null, actionMessage);
        String id = "mlltaibaisuidengyongjiu_17";
        // The product is appId from the base class and the service id is the fixed string above;
        // actionMessage is the product name and its ellipsized form is the subject.
        startPay(appId, id, content, price, actionMessage, from, false, null);
    }

    @Override
    public boolean isPayEnabled(Context context) {
        // Pay is enabled according to PayBase.isItemUnlocked with argument 2.
        return PayBase.isItemUnlocked(context, 2);
    }

    public void startPay(String appid, final String serverid, final MMCPayController.ServiceContent mContent, float price, String describe, String from, boolean readOnly, String to) {
        PayIntentParams params = new PayIntentParams();
        params.productId = appid;
        params.serviceId = serverid;
        // The user id is attached only when anonymous pay is off.
        if(!AppConfig.anonymousPay) {
            params.appId = LoginManager.getInstance().getUserId2();
            params.userId = LoginManager.getInstance().getUserId2();
        }
        params.serviceContent = mContent;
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
}
