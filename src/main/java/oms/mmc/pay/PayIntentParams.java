/*
 * Carries a payment request between a calling activity and MMCPayActivity as a Parcelable in the
 * intent extras. launch puts it under one fixed extra key and starts the screen for a result with
 * REQUEST_CODE. writeToParcel and the Parcel constructor flatten and restore every field in one
 * fixed sequence, packing the nine boolean switches into one array. The channel switches and
 * wxAppId default to true, so a caller turns channels off rather than on.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What a module hands the pay screen (MMCPayActivity with PayFragment): the product and item ids,
 * the user, the service content, names and price, and which channels to offer. The screen fills in
 * the order id and hands the same object back in its result intent.
 */
public class PayIntentParams implements Parcelable {

    /**
     * The request code launch passes to startActivityForResult; a caller compares it in
     * onActivityResult to know the result came from the pay screen.
     */
    public static final int REQUEST_CODE = 1000;

    /**
     * Android uses CREATOR to rebuild the object from the intent extras, and it routes to the
     * Parcel constructor.
     */
    public static final Creator<PayIntentParams> CREATOR = new Creator<PayIntentParams>() {
        @Override
        public PayIntentParams createFromParcel(Parcel source) {
            return new PayIntentParams(source);
        }

        @Override
        public PayIntentParams[] newArray(int size) {
            return new PayIntentParams[size];
        }
    };

    /**
     * 应用的支付id
     */
    public String productId;
    /**
     * 付费项目
     */
    public String serviceId;
    /**
     * 订单号，下单后由服务器返回
     */
    public String orderId;
    public String userId;
    public String appId;
    public MMCPayController.ServiceContent serviceContent;
    public String productName;
    public String productInfo;
    public String subject;
    public String body;
    public float price;
    public String payParamsKey;
    public String onlineServerId;
    public String onlineOrderId;
    public String originalPrice;
    public String couponPrice;
    public String prizeId;
    public String mmPayDealId;
    public int checkType;
    public int extraParams;

    public boolean enableAlipay = true;
    public boolean enableWechatPay = true;
    public boolean enableUnionPay = true;
    public boolean enableGmPay = true;
    public boolean enablePrize;
    public boolean useCustomName;
    public boolean hideMoney;
    public boolean requestPermission;
    /**
     * 微信下单时是否按app支付
     */
    public boolean wxAppId = true;

    public String[] gmPayKey;
    public String[] gmPayItems;
    public String[] gmPayExtra;

    public PayIntentParams() {
    }

    /**
     * 打开支付界面，结果回到activity的onActivityResult
     */
    public static void launch(Activity activity, PayIntentParams params) {
        Intent intent = new Intent(activity, MMCPayActivity.class);
        intent.putExtra("com_velviria_pay_intent_params", params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 是否为支付已有的在线订单
     */
    public static boolean isOnlineOrder(PayIntentParams params) {
        // TextUtils.isEmpty treats null and "" alike, so both an unset and an empty onlineOrderId
        // give false.
        return !TextUtils.isEmpty(params.onlineOrderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, field for field.
        dest.writeString(productId);
        dest.writeString(serviceId);
        dest.writeString(orderId);
        dest.writeString(userId);
        dest.writeString(appId);
        dest.writeParcelable(serviceContent, flags);
        dest.writeString(productName);
        dest.writeString(productInfo);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeFloat(price);
        dest.writeString(payParamsKey);
        dest.writeString(onlineServerId);
        dest.writeString(onlineOrderId);
        dest.writeString(originalPrice);
        dest.writeString(couponPrice);
        dest.writeString(prizeId);
        dest.writeString(mmPayDealId);
        dest.writeInt(checkType);
        dest.writeInt(extraParams);
        // The nine switches go as one array; their positions here are the indices the constructor
        // reads back, so a new switch must be added at the same position in both places and the
        // array size raised.
        dest.writeBooleanArray(new boolean[]{enableAlipay, enableWechatPay, enableUnionPay, enableGmPay,
                enablePrize, useCustomName, hideMoney, requestPermission, wxAppId});
        // Android's writeStringArray accepts null, and createStringArray on the reading side then
        // returns null, so unset Google Play arrays survive the round trip.
        dest.writeStringArray(gmPayKey);
        dest.writeStringArray(gmPayItems);
        dest.writeStringArray(gmPayExtra);
    }

    protected PayIntentParams(Parcel in) {
        productId = in.readString();
        serviceId = in.readString();
        orderId = in.readString();
        userId = in.readString();
        appId = in.readString();
        // The class loader of ServiceContent is passed so Parcel can load the Parcelable class
        // named in the parcel.
        serviceContent = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
        productName = in.readString();
        productInfo = in.readString();
        subject = in.readString();
        body = in.readString();
        price = in.readFloat();
        payParamsKey = in.readString();
        onlineServerId = in.readString();
        onlineOrderId = in.readString();
        originalPrice = in.readString();
        couponPrice = in.readString();
        prizeId = in.readString();
        mmPayDealId = in.readString();
        checkType = in.readInt();
        extraParams = in.readInt();
        // The size 9 must equal the length written; Android's readBooleanArray fails when the
        // lengths differ.
        boolean[] flags = new boolean[9];
        in.readBooleanArray(flags);
        enableAlipay = flags[0];
        enableWechatPay = flags[1];
        enableUnionPay = flags[2];
        enableGmPay = flags[3];
        enablePrize = flags[4];
        useCustomName = flags[5];
        hideMoney = flags[6];
        requestPermission = flags[7];
        wxAppId = flags[8];
        gmPayKey = in.createStringArray();
        gmPayItems = in.createStringArray();
        gmPayExtra = in.createStringArray();
    }
}
