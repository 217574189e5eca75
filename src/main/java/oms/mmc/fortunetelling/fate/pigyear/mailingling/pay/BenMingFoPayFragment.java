/*
 * Runs the checkout for the Buddha-blessing screens. onPreCreate fetches the application's pay
 * service for the "MLL_PAYKEY_PIG" key and stores it in payHelper, so it must run before getHost
 * or onPrepare. Choosing an amount or a person opens a confirmation dialog. Its buy button calls
 * startPay, which fills PayIntentParams and launches the payment screen. The result returns
 * through onActivityResult to dispatchPayResult, which calls onSuccess, onFailure or onRefund.
 * onSuccess saves an OrderMap keyed by the person's fingerprint, and canBuyMerit later reads the
 * boolean flags stored in those orders.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velviria.talvavan.login.core.LoginManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import config.AppConfig;
import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.BuddhaPayDialog;
import oms.mmc.fortunetelling.fate.pigyear.cn.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PayDialog;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.user.PersonMap;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.widget.CustomDialog;

/**
 * 本命佛的支付
 */
public class BenMingFoPayFragment extends BuddhaBlessingPay {

    private PayServiceBase payHelper;
    float price = 15f;

    /**
     * The price defaults to 15 and drops to 0.01 when Logger.isDebug is set. The same value is
     * used for every purchase this fragment starts.
     */
    public BenMingFoPayFragment() {
        if (Logger.isDebug) {
            price = 0.01f;
        }
    }


    @Override
    public PayResultActivity getHost() {
        return payHelper;
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        enabled = false;
        // The cast assumes the provider returns a PayServiceBase for this key; any other type
        // throws ClassCastException here.
        payHelper = (PayServiceBase) ((MMCApplication) getActivity().getApplication()).getPayServiceProvider()
                .getPayService(getActivity(), "MLL_PAYKEY_PIG");
        payHelper.onPreCreate(savedInstanceState);
    }

    @Override
    public void onAmountSelected(int position) {
        // The content is built from the position before the dialog opens, and the click listener
        // captures it. A later tap pays for the selection made when the dialog appeared.
        MMCPayController.ServiceContent content = buildBuyContent(position);
        Logger.debug("position" + position);
        // One position indexes both buddhaIds2019 and the benmingfo_foxiang array. The two must be
        // in the same order and cover every selectable position, or this throws
        // ArrayIndexOutOfBoundsException.
        String buddhaId = buddhaIds2019[position];
        String[] stringArray = getActivity().getResources().getStringArray(R.array.benmingfo_foxiang);
        String buddhaName = stringArray[position];
        String title = getActivity().getString(
                oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.string.benmingfo_kaiguang_title, buddhaName);
        String subject = DensityUtil.buildSubject(getActivity(), null, buddhaName);
        final BuddhaPayDialog dialog = new BuddhaPayDialog(getActivity(),
                oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.style.MyDialog);
        dialog.setOnBuyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The built subject goes into the commodity_desc slot and the app name into the
                // subject slot. So the pay screen's product name is the buddha-based subject, and
                // its subject is the app name.
                startPay(payAppId, buddhaId,
                        content, price, subject,
                        getActivity().getResources().getString(oms.mmc.R.string.app_name),
                        false, null);
                // The dialog closes only after the pay screen has been launched.
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    @Override
    public void onPrepare(Context context) {
        super.onPrepare(context);
        PayDialog.show(getActivity(), payHelper);
    }

    private static final String[] productIds = {"30000279672404", "30000279672407", "30000279672408"};

    @Override
    public void onPersonSelected(int position, PersonMap personMap) {
        String subject = DensityUtil.buildSubject(getActivity(), null, personMap.getName());
        MMCPayController.ServiceContent content = toServiceContent(personMap);
        // Person purchases use meritIds2019, while amount purchases use buddhaIds2019. The id
        // chosen here decides which branch onSuccess takes.
        final String meritId = meritIds2019[position];
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setContentView(R.layout.benmingfo_dialog_pay);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getBottomView().setVisibility(View.GONE);
        dialog.show();
        dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same argument order as in onAmountSelected: the person-based subject becomes the
                // product name.
                startPay(payAppId, meritId, content, price, subject,
                        getActivity().getResources().getString(oms.mmc.R.string.app_name), false, null);
                dialog.dismiss();
            }
        });

        // Cancel only closes the dialog, so no pay request or callback happens.
        dialog.findViewById(R.id.dialog_pay_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onSuccess(String title, String commodityId, MMCPayController.ServiceContent content) {
        Logger.debug("productid" + title + "serverid" + commodityId);
        OrderMap orderMap;
        // Only the first merit id decodes the content with toPersonMap, matching the
        // toServiceContent encoding used in onPersonSelected, and records the id under
        // "order_buy_item". Every other commodity is decoded with parseBuyContent and stored as a
        // true flag under its own id. canBuyMerit looks for that flag.
        if (commodityId.equals(meritIds2019[0])) {
            Logger.debug("yes");
            PersonMap personMap = toPersonMap(content);
            orderMap = OrderMap.newInstance(personMap.getFingerPrint2(), "benmingfo");
            orderMap.putString("order_buy_item", meritIds2019[0]);
        } else {
            Logger.debug("no");
            PersonMap personMap = parseBuyContent(content);
            orderMap = OrderMap.newInstance(personMap.getFingerPrint2(), "benmingfo");
            orderMap.putBoolean(commodityId, true);

        }
        // The order is written locally before SaveOrderService starts and before listeners are
        // notified, so both see the stored order.
        OrderUtil.saveOrder(getActivity(), orderMap);
        Logger.debug("huitiao");
        SaveOrderService.start(getActivity());
        // This analytics name array is indexed in parallel with buddhaIds2019. The loop finds the
        // purchased id's index and picks the matching label.
        String[] buddhaId = getActivity().getResources()
                .getStringArray(oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.array.benmingfo_foxiangs_umeng);
        for (int i = 0; i < buddhaIds2019.length; i++) {
            if (buddhaIds2019[i].equals(commodityId)) {
                // One of two event names is chosen, depending on whether any year product is
                // already owned.
                if (PayServiceBase.hasAnyYearProduct(getActivity())) {
                    MobclickAgent.onEvent(getActivity(), "本命佛试用", buddhaId[i]);
                } else {
                    MobclickAgent.onEvent(getActivity(), "本命佛完整", buddhaId[i]);
                }

            }
        }
        // The listeners hear about the purchase only after it has been saved and reported.
        notifyPay(commodityId);

    }

    @Override
    public void onFailure(String title, String commodity, MMCPayController.ServiceContent serviceContent) {
        notifyPayFinished();
    }

    @Override
    public void onPayBegin() {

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
        if (!AppConfig.anonymousPay) {
            payIntentParams.appId = LoginManager.getInstance().getUserId2();
            payIntentParams.userId = LoginManager.getInstance().getUserId2();
        }

        payIntentParams.serviceContent = content;
        payIntentParams.productName = commodity_desc;
        payIntentParams.subject = subject;
        payIntentParams.price = price;
        payIntentParams.useCustomName = true;
        payIntentParams.payParamsKey = null;
        payIntentParams.enablePrize = true;
        payIntentParams.enableAlipay = true;
        payIntentParams.enableGmPay = false;
        PayIntentParams.launch(getActivity(), payIntentParams);
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is dropped here, so none of the pay callbacks fire for it.
        if (data != null) {
            dispatchPayResult(resultCode, data, this);

        }
    }

    @Override
    public boolean canBuyMerit(int position, Context context) {
        // The method returns true as soon as any stored order has a true flag for the buddha id at
        // this position. With no orders, it returns false.
        List<OrderMap> consumableSkus = OrderUtil.getOrders(context);
        String buddhaId = buddhaIds2019[position];
        Logger.debug("consumableSkus" + consumableSkus.size());
        for (OrderMap sku : consumableSkus) {
            boolean has = sku.getBoolean(buddhaId, false);
            Logger.debug("consumableSkus" + buddhaId + has);
            if (has) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canPay(Context context) {
        // Whether paying is allowed is left entirely to the shared month-product check.
        return PayServiceBase.hasMonthProduct(context, 2);
    }


}
