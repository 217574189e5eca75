/*
 * Sells one fixed-price item. applyUserInfo builds a ServiceContent from the user's record, stores
 * that user and launches the payment screen through startPay. The result comes back through
 * onActivityResult, which hands it to dispatchPayResult with this object as the callback;
 * onSuccess, onFailure and onRefund then handle the outcome. The mllPayKey module is created and
 * restored in onPreCreate, shown in a PigPayDialog from initContext and returned by getParentPage,
 * so onPreCreate has to run before the other two. On success the class logs analytics events,
 * submits the order with the stored user's id and name, starts SaveOrderService and calls
 * notifyPay.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.pigyear.cn.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PigPayDialog;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.MMCPayController.ServiceContent;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.year_2020.pay.BaiTaiSuiPayBase;
import oms.year_2020.util.SQLiteDataHelper;

import config.AppConfig;

public class BaiTaiSuiPay extends BaiTaiSuiPayBase {
    private MMCPayController payController;
    private MllLoginUtils mllPayKey;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, including one whose data intent is null, with this object as
        // the callback that receives the outcome.
        dispatchPayResult(resultCode, data, this);
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        payController = new MMCPayController(getActivity(), this);
        // The key "mll_paykey_2020" is registered in MllApplication.initModules. The cast throws
        // ClassCastException if the created module is not an MllLoginUtils. On a first creation
        // savedInstanceState is null, and it is passed to restoreState as is.
        mllPayKey = (MllLoginUtils) ((MMCApplication) getActivity().getApplication())
                .getModuleFactory().create(getActivity(), "mll_paykey_2020");
        mllPayKey.restoreState(savedInstanceState);
    }

    @Override
    public void initContext(Context context) {
        super.initContext(context);
        // mllPayKey must already exist here, so onPreCreate has to have run first.
        PigPayDialog.show(getActivity(), mllPayKey);
    }

    @Override
    public void onSuccess(String productId, String serverId, ServiceContent serviceContent) {

        // isPaid decides which of the two events is logged, and "成功付费" follows for every success.
        if (MllLoginUtils.isPaid(getActivity())) {
            MobclickAgent.onEvent(getActivity(), "拜太岁完整");
        } else {
            MobclickAgent.onEvent(getActivity(), "拜太岁试用");
        }
        MobclickAgent.onEvent(getActivity(), "成功付费");

        Log.d("Pay", "ServiceContent:");
        // currentUser must have been stored by applyUserInfo before the payment began, because its
        // id and userName are read here.
        submitOrder(serverId,getActivity(),currentUser.id, currentUser.userName);
        SaveOrderService.start(getActivity());
        notifyPay(serverId);
    }

    public void startPay(String productId, String serverId, ServiceContent serviceContent, float price,
                          String productTitle, String productDesc, boolean isSupportAli, String productImageUrl) {

        PayIntentParams params = new PayIntentParams();
        params.productId = productId;
        params.serviceId = serverId;
        // MllApplication.onCreate sets anonymousPay to false, so appId and userId both carry the
        // logged-in user's id. When anonymousPay is true, both fields keep their defaults.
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
    public boolean canPay(Context context) {
        // Paying is allowed only when isPaidFor returns true for the argument 2.
        return MllLoginUtils.isPaidFor(context, 2);
    }

    @Override
    public void applyUserInfo(SQLiteDataHelper.UserInfo userInfo) {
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
        // A fixed service id names what is bought. The product id comes from AppConfig.productId,
        // which MllApplication.onCreate sets to defaultProductId.
        startPay(AppConfig.productId, "mlltaibaisuidengyongjiu_2020",
                serviceContent, price, productName, productDesc, false, null);
    }

    @Override
    public PayResultActivity getParentPage() {
        // This is the module created in onPreCreate.
        return mllPayKey;
    }

    @Override
    public void onFailure(String productId, String serverId, ServiceContent serviceContent) {
        // A failed payment is reported as finished, while a refund is reported as cancelled.
        notifyPayFinished();
    }

    @Override
    public void onRefund(String productId, String serverId, ServiceContent serviceContent) {
        notifyPayCancelled();
    }

    @Override
    public void onPayBegin() {

    }
}
