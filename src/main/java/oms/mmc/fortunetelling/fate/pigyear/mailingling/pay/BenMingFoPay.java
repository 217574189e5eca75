/*
 * Handles two kinds of purchase. onServerSelected buys one entry chosen by position and keyed by
 * buddhaKeys2020. onPersonBought buys for a person and is keyed by meritKeys2020. Each opens a
 * dialog whose confirm button calls startPay, which fills PayIntentParams and launches the payment
 * screen. Results return through onActivityResult to the onSuccess, onFailure and onRefund
 * callbacks. onSuccess saves an OrderMap through OrderUtil, and canBuy later reads those saved
 * orders to tell whether an entry's key was bought. The mllPayKey module comes from onPreCreate
 * and is used by onPrepare and getContainer.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.BuddhaPayDialog;
import oms.mmc.fortunetelling.fate.pigyear.cn.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PigPayDialog;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.user.PersonMap;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.widget.CustomDialog;

import config.AppConfig;

public class BenMingFoPay extends MeritPayBase {

    private MllLoginUtils mllPayKey;

    private static final String[] productSkus = {"30000279672404","30000279672407","30000279672408"};
    /**
     * The price is set per instance: 0.01 in debug builds and 15 otherwise. Both dialogs charge
     * this price.
     */
    float price = Logger.isDebug ? 0.01f : 15;

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The module is created under the key "mll_paykey_2020" and restored from the saved
        // bundle. This must happen before onPrepare or getContainer use mllPayKey.
        mllPayKey = (MllLoginUtils) ((MMCApplication) getActivity().getApplication()).getModuleFactory().create(getActivity(), "mll_paykey_2020");
        mllPayKey.restoreState(savedInstanceState);
    }

    @Override
    public void onPrepare(Context context) {
        super.onPrepare(context);
        PigPayDialog.open(getActivity(), mllPayKey);
    }

    @Override
    public PayResultActivity getContainer() {
        return mllPayKey;
    }

    @Override
    public void onServerSelected(final int position) {
        // position indexes buddhaKeys2020 and the benmingfo_foxiang string array together, so both
        // arrays need an entry at that index. For example, position 2 pays for buddhaKeys2020[2]
        // under the name at index 2. A position past the end of either array throws
        // ArrayIndexOutOfBoundsException.
        final MMCPayController.ServiceContent serviceContent = toServerContent(position);
        Logger.debug("position" + position);
        final String serverProductId = buddhaKeys2020[position];
        String productName = getActivity().getResources()
                .getStringArray(R.array.benmingfo_foxiang)[position];
        String notifyProductTitle = getActivity().getString(
                oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.string.benmingfo_kaiguang_title, productName);
        String productDesc = DensityUtil.buildPayDesc(getActivity(),
                null, productName);
        final BuddhaPayDialog dialog = new BuddhaPayDialog(getActivity(),
                oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.style.MyDialog);
        // Payment starts only when the dialog's pay button is pressed. The serverProductId and
        // serviceContent it uses are the ones captured for the position chosen when the dialog was
        // built.
        dialog.setOnPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(AppConfig.productId, serverProductId,
                        serviceContent, price, productDesc, getActivity().getResources().getString(oms.mmc.R.string.app_name), false, null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent is not dispatched, so no payment callback runs for it.
        if(data != null){
            dispatchPayResult(resultCode, data, this);
        }
    }

    @Override
    public void onPersonBought(int position, PersonMap personInfo) {
        String desc = DensityUtil.buildPayDesc(getActivity(),
                null, personInfo.getName());
        // The person's data becomes the ServiceContent, and meritKeys2020[position] becomes the
        // service id. onSuccess handles meritKeys2020[0] differently from every other id.
        final MMCPayController.ServiceContent serviceContent = toServiceContent(personInfo);
        final String fengdian = meritKeys2020[position];
            CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setContentView(R.layout.benmingfo_dialog_pay);

            dialog.getTitleView().setVisibility(View.GONE);//去掉title
            dialog.getTitleBar().setVisibility(View.GONE);
            dialog.show();
        // Confirm launches the payment and then closes the dialog. Cancel only closes it.
        dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(AppConfig.productId, fengdian,
                        serviceContent, price, desc, getActivity().getResources().getString(oms.mmc.R.string.app_name), false, null);
                dialog.dismiss();
            }
        });
            dialog.findViewById(R.id.dialog_pay_quxiao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

    }

    @Override
    public boolean isAvailable(Context context) {
        // The module is available only when isPaidFor returns true for the argument 2.
        return MllLoginUtils.isPaidFor(context, 2);

    }

    @Override
    public boolean canBuy(int position, Context context) {
        // canBuy scans every saved order and returns true at the first one holding a true boolean
        // under buddhaKeys2020[position]. That is the flag onSuccess writes under a bought server
        // id. With no orders, or with none carrying the flag, it returns false.
        List<OrderMap> consumableSkus = OrderUtil.getOrders(context);

        String productId = buddhaKeys2020[position];
        Logger.debug("consumableSkus"+consumableSkus.size());
        for (OrderMap orderMap : consumableSkus) {
            boolean b = orderMap.getBoolean(productId, false);
            Logger.debug("consumableSkus"+productId+b);
            if (b) {
                return true;
            }
        }

        return false;

    }

    @Override
    public void onSuccess(String productId, String serverId, MMCPayController.ServiceContent serviceContent) {

        Logger.debug("productid"+productId+"serverid"+serverId);
        OrderMap orderMap;
        // Only meritKeys2020[0] builds the order from toPersonMap and records the key under
        // "order_buy_item". Every other server id builds the order from parseServerContent and
        // sets a true flag under that id, which canBuy reads. Both branches tag the order
        // "benmingfo" and key it by getFingerPrint2. A null serverId throws NullPointerException
        // here.
        if (serverId.equals(meritKeys2020[0])){
            Logger.debug("yes");
            orderMap = OrderMap.newInstance(toPersonMap(serviceContent).getFingerPrint2(), "benmingfo");
            orderMap.putString("order_buy_item", meritKeys2020[0]);
        }else {
            Logger.debug("no");
            orderMap = OrderMap.newInstance(parseServerContent(serviceContent).getFingerPrint2(), "benmingfo");
            orderMap.putBoolean(serverId, true);
        }

        // The order is saved locally first. SaveOrderService is started next, and notifyPay comes
        // last.
        OrderUtil.saveOrder(getActivity(),orderMap);
        Logger.debug("huitiao");

        SaveOrderService.start(getActivity());

        String[] foXiangUmeng = getActivity().getResources().getStringArray(
                oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.array.benmingfo_foxiangs_umeng);
        // One event is logged for each index whose buddhaKeys2020 entry equals serverId, labelled
        // with the entry at the same index in benmingfo_foxiangs_umeng. A server id that is not in
        // buddhaKeys2020 logs nothing.
        for (int i = 0; i < buddhaKeys2020.length; i++) {
            if (buddhaKeys2020[i].equals(serverId)) {
                if (MllLoginUtils.isPaid(getActivity())) {
                    MobclickAgent.onEvent(getActivity(), "本命佛试用", foXiangUmeng[i]);
                } else {
                    MobclickAgent.onEvent(getActivity(), "本命佛完整", foXiangUmeng[i]);
                }
            }
        }
        notifyPay(serverId);
    }

    @Override
    public void onFailure(String s, String s1, MMCPayController.ServiceContent serviceContent) {
        // A failed payment is reported as finished.
        notifyPayFinished();
    }

    @Override
    public void onRefund(String s, String s1, MMCPayController.ServiceContent serviceContent) {
        // A refund is reported as cancelled.
        notifyPayCancelled();
    }

    public void startPay(String productId, String serverId, MMCPayController.ServiceContent serviceContent, float price,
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
    public void onPayBegin() {

    }
}
