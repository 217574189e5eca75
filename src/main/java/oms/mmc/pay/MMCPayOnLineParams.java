/*
 * Holds one payment mode option (id, name, recommendation flag and texts) and builds the option
 * list. parseParams turns a JSON array string into entries, and getDefaultParams reads that string
 * from resources. sortAndFilter puts recommended entries first and drops any entry whose helper is
 * missing. Entries can also travel in a Parcel.
 */
package oms.mmc.pay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.alipay.AlipayHelper;
import oms.mmc.pay.gmpay.GmPayHelper;
import oms.mmc.pay.unionpay.UnionPayHelper;
import oms.mmc.pay.wxpay.WXPay;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMCPayOnLineParams implements Parcelable {
    public static final Creator<MMCPayOnLineParams> CREATOR = new Creator<MMCPayOnLineParams>() {
        @Override
        public MMCPayOnLineParams createFromParcel(Parcel source) {
            return new MMCPayOnLineParams(source);
        }

        @Override
        public MMCPayOnLineParams[] newArray(int size) {
            return new MMCPayOnLineParams[size];
        }
    };
    public String description;
    public String paymodeId;
    public String paymodeName;
    public String isRecommend;
    public String recommendString;

    public MMCPayOnLineParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. description is written last even
        // though it is declared first.
        dest.writeString(this.paymodeId);
        dest.writeString(this.paymodeName);
        dest.writeString(this.isRecommend);
        dest.writeString(this.recommendString);
        dest.writeString(this.description);
    }

    protected MMCPayOnLineParams(Parcel in) {
        this.paymodeId = in.readString();
        this.paymodeName = in.readString();
        this.isRecommend = in.readString();
        this.recommendString = in.readString();
        this.description = in.readString();
    }

    public static List<MMCPayOnLineParams> getDefaultParams(Context activity, boolean isGooglePayInited) {
        // The flag picks the resource string meant for an initialized Google Pay helper instead of
        // the default one.
        int paramsId = R.string.com_velviria_pay_default_online_params;
        if (isGooglePayInited) {
            paramsId = R.string.com_velviria_pay_default_online_params_gm;
        }
        return parseParams(activity.getString(paramsId));
    }

    public static List<MMCPayOnLineParams> parseParams(String str) {
        List<MMCPayOnLineParams> list = new LinkedList<>();
        int i;
        // Empty input logs an error and returns an empty list.
        if (TextUtils.isEmpty(str)) {
            Logger.error("MMCPayOnLineParams", "values/string 下面的com_mmc_pay_default_online_params字符串配置出错或者友盟在线参数配置为空");
        } else {
            try {
                JSONArray jsonArray = new JSONArray(str);
                // Each object needs all five keys as strings. A missing key throws JSONException,
                // which ends parsing but keeps the entries already added. For example, if the
                // second item lacks "description", the list holds only the first.
                for (i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MMCPayOnLineParams mmcPayOnLineParams = new MMCPayOnLineParams();
                    mmcPayOnLineParams.paymodeId = jsonObject.getString("paymodeId");
                    mmcPayOnLineParams.isRecommend = jsonObject.getString("isRecommend");
                    mmcPayOnLineParams.paymodeName = jsonObject.getString("paymodeName");
                    mmcPayOnLineParams.recommendString = jsonObject.getString("recommendString");
                    mmcPayOnLineParams.description = jsonObject.getString("description");
                    list.add(mmcPayOnLineParams);
                }
            } catch (JSONException e) {
                Logger.error("MMCPayOnLineParams", "values/string 下面的com_mmc_pay_default_online_params字符串配置出错或者友盟在线参数配置出错", e);
            }
        }
        return list;
    }

    public static List<MMCPayOnLineParams> sortAndFilter(List<MMCPayOnLineParams> paramList, AlipayHelper alipayController, WXPay wxPayController, UnionPayHelper unionPayController, GmPayHelper gmPayController) {
        // Collections.sort is stable, so "1" entries move ahead of "0" entries and every other
        // pair keeps its input order. For example, [A "0", B "1", C "0"] becomes [B, A, C].
        Collections.sort(paramList, new Comparator<MMCPayOnLineParams>() {
            @Override
            public int compare(MMCPayOnLineParams o1, MMCPayOnLineParams o2) {
                if (o1.isRecommend.equals("1") && o2.isRecommend.equals("0")) {
                    return -1;
                }
                if (o1.isRecommend.equals("0") && o2.isRecommend.equals("1")) {
                    return 1;
                }
                return 0;
            }
        });
        for (int i = 0; i < paramList.size(); i++) {
            MMCPayOnLineParams onlineParams = paramList.get(i);
            boolean b;
            // Mode ids map to helpers: "1" to Alipay, "2" to WXPay, "3" to UnionPay and "4" to
            // GmPay. An entry is dropped when its helper is null.
            if (onlineParams.paymodeId.equals("1")) {
                b = alipayController == null;
            } else if (onlineParams.paymodeId.equals("2")) {
                b = wxPayController == null;
            } else if (onlineParams.paymodeId.equals("3")) {
                b = unionPayController == null;
            } else {
                // 未知的支付方式也会被移除
                b = !onlineParams.paymodeId.equals("4") || gmPayController == null;
            }
            if (b) {
                // Stepping back after a removal stops the next entry, which has shifted into index
                // i, from being skipped. The input list itself is modified and returned.
                paramList.remove(i);
                i--;
            }
        }
        return paramList;
    }

    @Override
    public String toString() {
        return "MMCPayOnLineParams={paymodeId='" + this.paymodeId + '\'' + ", paymodeName='" + this.paymodeName + '\'' + ", isRecommend='" + this.isRecommend + '\'' + ", recommendString='" + this.recommendString + '\'' + ", description='" + this.description + '\'' + '}';
    }
}
