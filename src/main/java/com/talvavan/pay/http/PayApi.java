/*
 * Wraps each pay service endpoint in a static method. Each one builds an OkGo request and hands it
 * to send, together with a parser for the data part of the answer. send signs the request and
 * turns each outcome into one callback call: the parsed data, or null on a network error, a code
 * other than 200, a missing data key or bad JSON. queryOrder repeats fetchOrder on a handler until
 * the order is paid, and applyCoupon goes around send to return the raw answer. The tag passed to
 * each call lets the caller cancel its requests through OkGo.
 */
package com.talvavan.pay.http;

import android.content.Context;
import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay service's calls, signed by PayRequestHelper. Answers are {"code": 200, "data": ...};
 * every callback runs on the main thread and gets null when the call failed.
 */
public class PayApi {

    /**
     * Turns the value under "data" into the callback's type. It receives a JSONObject, a JSONArray
     * or a plain value, as the answer holds it.
     */
    private interface Parser<T> {
        T parse(Object data) throws JSONException;
    }

    /**
     * Parses an object answer into a model by going back to text and through JsonUtil, so a
     * mismatch gives null rather than an exception.
     */
    private static <T> Parser<T> model(final Class<T> type) {
        return new Parser<T>() {
            @Override
            public T parse(Object data) throws JSONException {
                return JsonUtil.fromJson(data.toString(), type);
            }
        };
    }

    /**
     * The path is signed separately from the full URL that buildUrl makes, so each caller passes
     * the same path to both.
     */
    private static <T> void send(Request<String, ?> request, String path, Object tag, final Parser<T> parser,
                                 final ResultCallback<T> callback) {
        // The headers depend on the HTTP method, so they are built after the request exists and
        // before execute.
        request.headers(PayRequestHelper.buildHeaders(PayRequestHelper.getHost(), request.getMethod().toString(), path));
        request.tag(tag);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                T result = null;
                try {
                    JSONObject json = new JSONObject(response.body());
                    // Example: {"code": 200, "data": {...}} is parsed, while {"code": 500}, or a
                    // 200 answer without data, gives null.
                    if (json.optInt("code") == 200 && json.has("data")) {
                        result = parser.parse(json.get("data"));
                    }
                } catch (JSONException e) {
                    // Both unreadable answer text and a parser's JSONException end here.
                    result = null;
                }
                callback.onResult(result);
            }

            @Override
            public void onError(Response<String> response) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Looks up an app's pay point by app id and point id.
     */
    public static void fetchPoint(Context context, Object tag, PayParams params, ResultCallback<PayPointModel> callback) {
        String path = "/pay/v3/point";
        send(OkGo.<String>get(PayRequestHelper.buildUrl(path)).params("app_id", params.getAppId())
                .params("point_id", params.getPointId()), path, tag, model(PayPointModel.class), callback);
    }

    /**
     * Shares its path with createOrder: a GET reads an order, a POST makes one.
     */
    public static void fetchOrder(Context context, Object tag, String orderId, ResultCallback<PayOrderModel> callback) {
        String path = "/pay/v3/order";
        send(OkGo.<String>get(PayRequestHelper.buildUrl(path)).params("order_id", orderId), path, tag,
                model(PayOrderModel.class), callback);
    }

    public static void fetchChannels(Context context, Object tag, String appId,
                                     ResultCallback<ResultModel<PayChannelModel>> callback) {
        String path = "/pay/v3/channels";
        send(OkGo.<String>get(PayRequestHelper.buildUrl(path)).params("app_id", appId), path, tag,
                new Parser<ResultModel<PayChannelModel>>() {
                    @Override
                    public ResultModel<PayChannelModel> parse(Object data) throws JSONException {
                        // The channels sit under data.list. A missing list throws JSONException,
                        // so the callback gets null.
                        JSONArray array = ((JSONObject) data).getJSONArray("list");
                        List<PayChannelModel> list = new ArrayList<PayChannelModel>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(JsonUtil.fromJson(array.getJSONObject(i).toString(), PayChannelModel.class));
                        }
                        return new ResultModel<PayChannelModel>(list);
                    }
                }, callback);
    }

    public static void fetchCoupons(Context context, Object tag, String userId, String appId, String rule,
                                    String extend, String extend2, ResultCallback<List<CouponModel>> callback) {
        String path = "/pay/v3/coupons";
        send(OkGo.<String>get(PayRequestHelper.buildUrl(path)).params("user_id", userId).params("app_id", appId)
                .params("rule", rule).params("extend", extend).params("extend2", extend2), path, tag,
                new Parser<List<CouponModel>>() {
                    @Override
                    public List<CouponModel> parse(Object data) throws JSONException {
                        // Here data is the coupon array itself, not an object that holds a list.
                        JSONArray array = (JSONArray) data;
                        List<CouponModel> list = new ArrayList<CouponModel>();
                        for (int i = 0; i < array.length(); i++) {
                            CouponModel coupon = JsonUtil.fromJson(array.getJSONObject(i).toString(), CouponModel.class);
                            // Entries JsonUtil cannot read are dropped, instead of failing the
                            // whole list.
                            if (coupon != null) {
                                list.add(coupon);
                            }
                        }
                        return list;
                    }
                }, callback);
    }

    public static void createOrder(Context context, Object tag, PayParams params, ResultCallback<PayOrderModel> callback) {
        String path = "/pay/v3/order";
        PostRequest<String> request = OkGo.<String>post(PayRequestHelper.buildUrl(path))
                .params("app_id", params.getAppId()).params("point_id", params.getPointId())
                .params("user_id", params.getUserId()).params("subject", params.getSubject())
                .params("coupon_id", params.getCouponId());
        // The amount is sent only when the params carry a custom amount; otherwise the request has
        // no amount field.
        if (params.getCustomAmount() != null) {
            request.params("amount", String.valueOf(params.getCustomAmount()));
        }
        send(request, path, tag, model(PayOrderModel.class), callback);
    }

    public static void fetchPayUrl(Context context, Object tag, String orderId, String channelId, String appId,
                                   ResultCallback<String> callback) {
        String path = "/pay/v3/pay";
        send(OkGo.<String>get(PayRequestHelper.buildUrl(path)).params("order_id", orderId)
                .params("channel_id", channelId).params("app_id", appId), path, tag, new Parser<String>() {
            @Override
            public String parse(Object data) {
                // The data is passed on as text: a string value unchanged, an object or array as
                // its JSON.
                return data.toString();
            }
        }, callback);
    }

    /**
     * Asks for the order until it is paid, at most three times a second apart.
     */
    public static void queryOrder(final Context context, final Object tag, final Handler handler, final String orderId,
                                  final int attempt, final ResultCallback<PayOrderModel> callback) {
        fetchOrder(context, tag, orderId, new ResultCallback<PayOrderModel>() {
            @Override
            public void onResult(PayOrderModel order) {
                // Stops on a paid order, or after attempt 2 whatever came back. A call that starts
                // at attempt 0 therefore asks three times and may end with an unpaid order or
                // null.
                if ((order != null && order.isPay()) || attempt >= 2) {
                    callback.onResult(order);
                    return;
                }
                // The retry runs on the caller's handler after one second, so removing that
                // handler's callbacks stops the chain between asks.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryOrder(context, tag, handler, orderId, attempt + 1, callback);
                    }
                }, 1000);
            }
        });
    }

    /**
     * The callback gets the whole answer, whose code says whether the coupon was taken.
     */
    public static void applyCoupon(Context context, Object tag, String orderId, String couponCode,
                                   final ResultCallback<String> callback) {
        // Built and signed like the requests in send but executed directly, because the caller
        // reads the answer's code itself.
        String path = "/pay/v3/coupon/apply";
        PostRequest<String> request = OkGo.<String>post(PayRequestHelper.buildUrl(path))
                .params("order_id", orderId).params("code", couponCode);
        request.headers(PayRequestHelper.buildHeaders(PayRequestHelper.getHost(), request.getMethod().toString(), path));
        request.tag(tag);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Gets the whole body whatever its code; only a network error gives null.
                callback.onResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Takes no parameters beyond the signed headers, and the data value comes back as text.
     */
    public static void fetchVipImage(Context context, Object tag, ResultCallback<String> callback) {
        String path = "/pay/v3/vip";
        send(OkGo.<String>get(PayRequestHelper.buildUrl(path)), path, tag, new Parser<String>() {
            @Override
            public String parse(Object data) {
                return data.toString();
            }
        }, callback);
    }
}
