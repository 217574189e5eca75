/*
 * Requests an order's details from the order server with a GET and turns the JSON reply into an
 * OrderInfo, which it hands to an OrderCallback. requestOrder picks the query parameters. An
 * online order sends only the app key and its online order id. Any other order sends product,
 * service and price, plus whichever optional fields are set. The reply must have status 1 and a
 * content object. Any other status, a reply that will not parse, or an HTTP error all end in
 * onFailure.
 */
package oms.mmc.pay.order;

import android.app.Activity;
import android.text.TextUtils;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.base.http.error.HttpError;

import oms.mmc.pay.PayConfig;
import oms.mmc.pay.PayIntentParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the order server what an order will be: name, description, price and the price after the
 * chosen coupon. A GET on the order url (an online order: on the online order url).
 */
public class OrderApi {

    public interface OrderCallback {
        void onSuccess(OrderInfo orderInfo);

        void onFailure(String errorMessage);
    }

    public static class OrderInfo {
        public String serviceId;
        public String productInfo;
        public String productName;
        public String price;
        public String discountPrice;
        public String productNumber;
    }

    public static void requestOrder(Activity activity, String url, PayIntentParams params, final OrderCallback callback) {
        // setMethod(0) is the GET named in the class comment, and every request carries the app
        // key.
        HttpRequest.Builder builder = new HttpRequest.Builder(url).setRetryPolicy(7000, 1, 1.0f).setMethod(0)
                .addParam("appkey", PayConfig.getAppKey());
        if (PayIntentParams.isOnlineOrder(params)) {
            builder.addParam("online_order_id", params.onlineOrderId);
        } else {
            builder.addParam("productid", params.productId).addParam("serverid", params.serviceId)
                    .addParam("price", params.price);
            // Optional fields that are null or empty are left out of the query rather than sent
            // blank.
            addIfSet(builder, "productname", params.productName);
            addIfSet(builder, "userid", params.userId);
            addIfSet(builder, "prizeid", params.prizeId);
        }
        HttpRequestManager.getInstance(activity).send(builder.build(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any status other than 1 is a refusal, and content is then passed on as the
                    // message; optString gives "" when content is absent.
                    if (json.getInt("status") != 1) {
                        callback.onFailure(json.optString("content"));
                        return;
                    }
                    JSONObject content = json.getJSONObject("content");
                    OrderInfo info = new OrderInfo();
                    // optString turns a missing field into "" instead of throwing, so only a
                    // missing status or content object fails the parse.
                    info.serviceId = content.optString("serviceid");
                    info.productInfo = content.optString("productinfo");
                    info.productName = content.optString("productname");
                    info.price = content.optString("price");
                    info.discountPrice = content.optString("discountprice");
                    info.productNumber = content.optString("productnumber");
                    callback.onSuccess(info);
                } catch (JSONException e) {
                    // A body that is not JSON, or one without status or a content object, ends
                    // here with the parser's message.
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onError(HttpError error) {
                callback.onFailure(error.getMessage());
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Leaves the key out when the value is null or empty.
     */
    private static void addIfSet(HttpRequest.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.addParam(key, value);
        }
    }
}
