/*
 * Runs purchases for items offered by a MeritPayBase screen. onPaid and onPaidWithPerson show a
 * confirmation dialog whose confirm button calls startPay, and startPay fills a PayIntentParams
 * and launches the payment flow. The result comes back through onActivityResult, which passes
 * non-null data to dispatchPayResult with this object as callback, so onSuccess, onFailure or
 * onRefund runs. onSuccess saves an order that canBuy later reads from OrderUtil. onPreCreate must
 * run before getHost or onInit, because it fetches the shared PayBase helper that both of them
 * hand out.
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
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.BuddhaPayDialog;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PayDialog;
import oms.mmc.fortunetelling.fate.pigyear.cn.mailingling.R;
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

public class ChickenBuddhaPay extends MeritPayBase {

    private final static String[] productIds = new String[] {"30000279672404", "30000279672407", "30000279672408"};

    /**
     * PayBase module looked up in onPreCreate under the key "MLL_PAYKEY_CHICKEN"; it stays null
     * until then.
     */
    private PayBase payHelper;

    // Debug builds charge a token amount.
    float price = Logger.DEBUG ? 0.01f : 15;


    @Override
    public PayResultActivity getHost(){
        // The payment host is the PayBase helper, not this object, so this returns null if
        // onPreCreate has not run yet.
        return payHelper;
    }

    @Override
    public void onPaid(int type) {
        // The content is built from type before the dialog opens and is captured by the listener,
        // so confirming pays for the selection made when the dialog was shown.
        final MMCPayController.ServiceContent content = buyServiceContent(type);

        Logger.debug("position"+type);
        // type indexes bodhisattvaIds17 and the benmingfo_foxiang array in parallel; both need an
        // entry at type, or the lookup throws ArrayIndexOutOfBoundsException.
        final String item = bodhisattvaIds17[type];
        String[] garliangArray = getActivity().getResources().getStringArray(R.array.benmingfo_foxiang);
        String passengers = garliangArray[type];
        String actionMessage = getActivity().getString(oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.string.benmingfo_kaiguang_title,
                passengers);
        // startPay receives the ellipsized form of the array entry as the product name, not the
        // raw entry.
        final String name = DensityUtil.ellipsize(getActivity(), null, passengers);
        final BuddhaPayDialog dialog = new BuddhaPayDialog(getActivity(),oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.style.MyDialog);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming launches payment with the shared payProductCode as product, item as
                // service id, the class price and the app name as subject, then closes the dialog.
                startPay(MeritPayBase.payProductCode, item, content, price, name,
                        getActivity().getResources().getString(R.string.app_name_chicken), false, null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When no Intent comes back, nothing is dispatched, so none of onSuccess, onFailure or
        // onRefund runs for that result.
        if (data != null)
            dispatchPayResult(resultCode, data, this);
    }

    @Override
    public void onPaidWithPerson(final int position, final PersonMap person) {
        String name = DensityUtil.ellipsize(getActivity(), null, person.getName());
        final MMCPayController.ServiceContent content = toServiceContent(person);
        // A person-based purchase takes its service id from meritIds17 at position, not from
        // bodhisattvaIds17.
        String item = meritIds17[position];
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setContentView(R.layout.benmingfo_dialog_pay_chicken);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getMessageView().setVisibility(View.GONE);
        // The dialog is shown before the buttons are wired. The layout set above must contain
        // dialog_pay_quding and dialog_pay_quxiao, or findViewById returns null and
        // setOnClickListener throws.
        dialog.show();
        dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(MeritPayBase.payProductCode, item, content, price, name,
                        getActivity().getResources().getString(R.string.app_name_chicken), false, null);
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog; no payment starts and no pay callback fires.
        dialog.findViewById(R.id.dialog_pay_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Runs after super.onPreCreate, so this value replaces whatever the base class set for
        // enabled.
        enabled =false;

        // The module registered under this key is cast to PayBase; a module of another type would
        // throw ClassCastException here.
        payHelper = (PayBase) ((MMCApplication) getActivity().getApplication()).getPayModuleManager()
                .getPayModule(getActivity(), "MLL_PAYKEY_CHICKEN");
        // Forwards the saved state so the helper goes through its own onPreCreate before getHost
        // or onInit use it.
        payHelper.onPreCreate(savedInstanceState);
    }

    @Override
    public void onPayBegin() {

    }

    @Override
    public void onSuccess(String appid, String serverid, MMCPayController.ServiceContent mContent) {
        Logger.debug("productid"+appid+"serverid"+serverid);
        OrderMap orderInfo;
        // Two storage forms are used. An id equal to meritIds17[0] is saved under the toPersonMap
        // fingerprint, with the id as "order_buy_item". Any other id is saved under the
        // toBuyPersonMap fingerprint as a boolean flag named by serverid. For example, a success
        // for bodhisattvaIds17[1] stores that id as true, and canBuy(1) later finds it.
        if(serverid.equals(meritIds17[0])){
            Logger.debug("yes");
            orderInfo = OrderMap.newInstance(toPersonMap(mContent).getFingerPrint2(), "benmingfo");
            orderInfo.putString("order_buy_item", meritIds17[0]);
        }else{
            Logger.debug("no");
            orderInfo = OrderMap.newInstance(toBuyPersonMap(mContent).getFingerPrint2(), "benmingfo");
            orderInfo.putBoolean(serverid, true);
        }
        // The order is stored locally before SaveOrderService starts and before notifyPay.
        OrderUtil.saveOrder(getActivity(), orderInfo);
        Logger.debug("huitiao");

        SaveOrderService.start(getActivity()); // Begin service

        String[] umengIds = getActivity().getResources().getStringArray(oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R.array.benmingfo_foxiangs_umeng); // U Meng statistics
        // serverid is matched against each bodhisattvaIds17 entry, and the index that matches
        // picks the label from umengIds, so umengIds needs at least as many entries. An id missing
        // from the list logs no event. hasAnyYearPurchase chooses which of the two event names is
        // used.
        for (int i = 0; i < bodhisattvaIds17.length; i++) {
            if (MeritPayBase.bodhisattvaIds17[i].equals(serverid)) {
                if(PayBase.hasAnyYearPurchase(getActivity())){
                    MobclickAgent.onEvent(getActivity(), "\u672c\u547d\u4f5b\u8bd5\u7528", umengIds[i]);
                }
                else{
                    MobclickAgent.onEvent(getActivity(), "\u672c\u547d\u4f5b\u5b8c\u6574", umengIds[i]);
                }
            }
        }

        notifyPay(serverid);
    }

    @Override
    public void onFailure(String appid, String serverid, MMCPayController.ServiceContent mContent) {
        // A failure or refund saves no order and only notifies the matching state.
        notifyPayFinished();
    }

    @Override
    public void onRefund(String appid, String serverid, MMCPayController.ServiceContent mContent) {
        notifyPayCancelled();
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        // Shows the pay dialog for payHelper after the base class has initialised; onPreCreate
        // must already have set payHelper.
        PayDialog.showPayDialog(getActivity(), payHelper);
    }

    /**
     * Copies the arguments into PayIntentParams and starts the payment activity; its result
     * returns through onActivityResult.
     */
    public void startPay(String appid, final String serverid, final MMCPayController.ServiceContent mContent, float price, String describe, String from, boolean readOnly, String to) {
        PayIntentParams params = new PayIntentParams();
        params.productId = appid;
        params.serviceId = serverid;
        // appId and userId both get the logged-in user's id only when anonymous pay is off;
        // otherwise they keep their defaults.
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
        // Prize and Alipay are turned on and GmPay off for every payment launched here.
        params.enablePrize = true;
        params.enableAlipay = true;
        params.enableGmPay = false;

        PayIntentParams.launch(getActivity(), params);
    }



    @Override
    public boolean canBuy(int type, Context context) {
        // Returns true at the first saved order that holds a true flag for bodhisattvaIds17[type],
        // and false when no order does, including when there are no orders. Only the boolean form
        // written by onSuccess is checked, so an order stored with "order_buy_item" never counts.
        List<OrderMap> consumableSkus = OrderUtil.getOrders(context);
        String SKU = bodhisattvaIds17[type];
        Logger.debug("consumableSkus"+consumableSkus.size());
        for (OrderMap sku : consumableSkus) {
            boolean result=sku.getBoolean(SKU, false);
            Logger.debug("consumableSkus"+SKU+result);
            if(result) return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable(Context context){
        // Availability is decided by PayBase.isItemUnlocked with argument 2.
        return PayBase.isItemUnlocked(context, 2);
    }
}
