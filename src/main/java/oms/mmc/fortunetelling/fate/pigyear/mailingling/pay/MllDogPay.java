/*
 * Sells one fixed-price item through PayUserInfoBase. onUserInfoReady builds the ServiceContent,
 * stores the user and calls startPay with the service id "mlltaibaisuidengyongjiu_18" and the
 * inherited productId. The BasePayActivity helper is created under "MLL_PAYKEY_DOG" in
 * onPreCreate, shown in a PayDialog by onInit and returned by getPayPage. Results flow through
 * onActivityResult to onSuccess. That method logs analytics, saves the order map with the stored
 * user's id and name, starts SaveOrderService and calls notifyPay.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.PayDialog;
import oms.mmc.fortunetelling.fate.pigyear.cn.mailingling.R;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.MMCPayController.ServiceContent;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.PayUserInfoBase;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.chicken.util.SQLiteDataHelper;

import config.AppConfig;

public class MllDogPay extends PayUserInfoBase {
    private MMCPayController payController;
    private BasePayActivity mllPayKey;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, including one whose data intent is null, with this object as
        // the callback.
        dispatchPayResult(resultCode, data, this);
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        payController = new MMCPayController(getActivity(), this);
        // The created module must be a BasePayActivity, or the cast throws ClassCastException. The
        // module's own onPreCreate receives the saved state before onInit shows it.
        mllPayKey = (BasePayActivity) ((MMCApplication) getActivity().getApplication()).getModuleFactory().create(getActivity(), "MLL_PAYKEY_DOG");
        mllPayKey.onPreCreate(savedInstanceState);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        // mllPayKey must already exist here, so onPreCreate has to have run first.
        PayDialog.showPayDialog(getActivity(), mllPayKey);
    }

    @Override
    public void onSuccess(String productId, String serverId, ServiceContent serviceContent) {

        // The analytics event is chosen by BasePayActivity.hasAnyPurchase. "成功付费" is always sent.
        if (BasePayActivity.hasAnyPurchase(getActivity())) {
            MobclickAgent.onEvent(getActivity(), "拜太岁完整");
        } else {
            MobclickAgent.onEvent(getActivity(), "拜太岁试用");
        }
        MobclickAgent.onEvent(getActivity(), "成功付费");

        Log.d("Pay", "ServiceContent:");
        // currentUser is the user stored by onUserInfoReady. Its id and userName go to
        // saveOrderMap together with serverId.
        saveOrderMap(serverId,getActivity(),currentUser.id, currentUser.userName);
        SaveOrderService.start(getActivity());
        notifyPay(serverId);
    }

    public void startPay(String productId, String serverId, ServiceContent serviceContent, float price,
                          String productTitle, String productDesc, boolean isSupportAli, String productImageUrl) {

        PayIntentParams params = new PayIntentParams();
        params.productId = productId;
        params.serviceId = serverId;
        // Since MllApplication sets anonymousPay to false, appId and userId both receive the
        // logged-in user's id.
        if (!AppConfig.anonymousPay) {
            params.appId = com.velviria.talvavan.login.core.LoginManager.getInstance().getUserId();
            params.userId = com.velviria.talvavan.login.core.LoginManager.getInstance().getUserId();
        }
        params.serviceContent = serviceContent;
        params.productName = productTitle;
        params.subject = productDesc;
        params.price = price;
        params.useCustomName = true;
        params.payParamsKey = null;
        params.enablePrize = true;
        params.enableAlipay = true;
        params.enableGmPay = false;
        PayIntentParams.launch(getActivity(), params);
    }

    @Override
    public boolean isPayEnabled(Context context) {
        // The module is enabled only when hasAccessTo(context, 2) holds.
        return BasePayActivity.hasAccessTo(context, 2);
    }

    @Override
    public void onUserInfoReady(SQLiteDataHelper.UserInfo userInfo) {
        // Debug builds charge 0.01 and all other builds charge 15.
        float price = Logger.isDebug ? 0.01f : 15;
        ServiceContent serviceContent = buildServiceContent(userInfo);
        Logger.log("Pay", "ServiceContent:" + serviceContent.getContent());

        // The user is stored before startPay because onSuccess later reads this user's id and
        // userName.
        this.currentUser = userInfo;

        String productName = getActivity().getString(R.string.taisui_app_name);
        String productDesc = DensityUtil.buildPayDesc(getActivity(),
                null, productName);
        // The product id comes from the inherited productId field, not from AppConfig.
        startPay(this.productId, "mlltaibaisuidengyongjiu_18",
                serviceContent, price, productName, productDesc, false, null);
    }

    @Override
    public PayResultActivity getPayPage() {
        // This is the module created in onPreCreate.
        return mllPayKey;
    }

    @Override
    public void onFailure(String productId, String serverId, ServiceContent serviceContent) {
        // A failed payment is reported as finished.
        notifyPayFinished();
    }

    @Override
    public void onRefund(String productId, String serverId, ServiceContent serviceContent) {
        // A refund is reported as cancelled.
        notifyPayCancelled();
    }

    @Override
    public void onPayBegin() {

    }
}
