/*
 * Runs the checkout for the Tai Sui worship purchase. onPreCreate fetches the application's pay
 * service for "MLL_PAYKEY_PIG". That service backs getPayPage and the PayDialog shown in
 * onPayPrepare. onPayUserInfo records the chosen user and launches payment through startPay under
 * one fixed commodity id. The result returns through onActivityResult and dispatchPayResult to
 * onSuccess, onFailure or onRefund. onSuccess submits the order using the user recorded in
 * onPayUserInfo, so that call must come first.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velviria.talvavan.login.core.LoginManager;
import com.umeng.analytics.MobclickAgent;

import config.AppConfig;
import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.pigyear.cn.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PayDialog;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.pigyear.payment.PaymentBase;
import oms.pigyear.util.SQLiteDataHelper;

/**
 * 拜太岁的支付
 */
public class TaiSuiPayFragment extends PaymentBase {

    private MMCPayController payController;
    private PayServiceBase payHelper;

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        payController = new MMCPayController(getActivity(), this);
        // The cast assumes the provider returns a PayServiceBase for this key; otherwise it throws
        // ClassCastException.
        payHelper = (PayServiceBase) ((MMCApplication) getActivity().getApplication()).getPayServiceProvider()
                .getPayService(getActivity(), "MLL_PAYKEY_PIG");
        payHelper.onPreCreate(savedInstanceState);
    }

    @Override
    public boolean checkPayable(Context context) {
        // Whether paying is allowed depends only on the shared month-product check.
        return PayServiceBase.hasMonthProduct(context, 2);
    }

    @Override
    public PayResultActivity getPayPage() {
        return payHelper;
    }

    @Override
    public void onPayPrepare(Context context) {
        super.onPayPrepare(context);
        PayDialog.show(getActivity(), payHelper);
    }


    @Override
    public void onPayUserInfo(SQLiteDataHelper.UserInfo userInfo) {
        // The price is 15, or 0.01 when Logger.isDebug is set. It is recomputed on each call
        // instead of being kept in a field.
        float price = 15f;
        if (Logger.isDebug) {
            price = 0.01f;
        }

        MMCPayController.ServiceContent content = buildServiceContent(userInfo);
        Logger.log("Pay", "ServiceContent:" + content.getContent());
        // onSuccess reads currentUser.id and currentUser.userName. Storing the user here, before
        // the pay screen opens, ensures a success result can be tied to this person.
        currentUser = userInfo;
        String title = getActivity().getString(R.string.taisui_app_name);
        String subject = DensityUtil.buildSubject(getActivity(), null, title);
        // Every purchase here uses the same commodity id. The app title becomes the product name,
        // and the subject built from it becomes the subject.
        startPay(payAppId, "mlltaibaisuidengyongjiu_2019", content, price, title, subject, false, null);
    }

    @Override
    public void onPayBegin() {

    }

    @Override
    public void onSuccess(String title, String commodityId, MMCPayController.ServiceContent content) {
        // The event name depends on whether any year product is owned. A second, general event is
        // logged after it in both cases.
        if (PayServiceBase.hasAnyYearProduct(getActivity())) {
            MobclickAgent.onEvent(getActivity(), "拜太岁完整");
        } else {
            MobclickAgent.onEvent(getActivity(), "拜太岁试用");
        }

        MobclickAgent.onEvent(getActivity(), "成功付费");
        Log.d("Pay", "ServiceContent:");
        // The order is submitted with the user captured in onPayUserInfo; the content passed into
        // this callback is not used for it.
        submitOrder(commodityId, getActivity(), currentUser.id, currentUser.userName);
        // The upload service starts only after submitOrder, and listeners are notified last.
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

    /**
     * 跳转到支付界面
     *
     * @param app_id         APP ID
     * @param commodity      商品ID
     * @param content        支付内容
     * @param price          支付价格
     * @param commodity_desc 商品详细描述
     * @param subject        商品描述
     * @param single         未使用
     * @param source         未使用
     */

    public void startPay(String app_id, String commodity, MMCPayController.ServiceContent content, float price,
                         String commodity_desc, String subject, boolean single, String source) {
        PayIntentParams payIntentParams = new PayIntentParams();
        payIntentParams.productId = app_id;
        payIntentParams.serviceId = commodity;
        // The account id and user id get the same login id. When anonymousPay is set, both are left
        // unset.
        if (!AppConfig.anonymousPay) {
            payIntentParams.appId = LoginManager.getInstance().getUserId2();
            payIntentParams.userId = LoginManager.getInstance().getUserId2();
        }

        payIntentParams.serviceContent = content;
        payIntentParams.productName = commodity_desc;
        payIntentParams.subject = subject;
        payIntentParams.price = price;
        // The pay screen shows this module's product name.
        payIntentParams.useCustomName = true;
        payIntentParams.payParamsKey = null;
        payIntentParams.enablePrize = true;
        payIntentParams.enableAlipay = true;
        // Google Play stays off, whatever the single argument was.
        payIntentParams.enableGmPay = false;
        PayIntentParams.launch(getActivity(), payIntentParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are passed through as well; no null check is done here.
        dispatchPayResult(resultCode, data, this);
    }
}
