/*
 * Holds the quotes, orders, price points and coupons in memory and answers the app's pay endpoints
 * through a StandInServer; each method that reads or changes this state is synchronized on the
 * instance. The older endpoints answer status/content JSON and sign or check content with
 * readSigned and signed, while the v3 endpoints answer code/data JSON without signing. An older
 * order takes its price from the last quote made for its product and server ids, so a coupon can
 * pay it whole only after such a quote. Orders from either path are marked paid by notifyPaid once
 * PayHost's sign checks out; older orders are also marked paid when a covering coupon pays them.
 */
package oms.mmc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the maker's pay/order server. It quotes orders, records the orders the app adds,
 * marks an order paid only when a pay host confirms it (PayHost's signed notify) or a coupon covers
 * it, answers order checks, returns the paid orders for restore (a failure when there are none),
 * and keeps the users' coupons.
 * Signed requests and answers use PayConfig's scheme: content is Base64 of the JSON text and sign
 * is the MD5 of content followed by the app secret.
 */
public class PayOrderService {

    static class Order {
        String id;
        String productId;
        String serverId;
        String serviceContent;
        String userName;
        String deviceSn;
        String payId;
        String productName;
        String productContent;
        String price;
        String amount;
        long time;
        boolean paid;
    }

    static class Coupon {
        String prizeId;
        String userId;
        String name;
        BigDecimal amount;
        boolean used;
    }

    private final String baseUrl;
    private final String secret;
    private final JSONObject data;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, String> quotes = new HashMap<String, String>();
    /** The importtype a restore answers for orders of each item (the server's product catalogue). */
    private final Map<String, String> importTypes = new HashMap<String, String>();
    private final List<Coupon> coupons = new ArrayList<Coupon>();
    private final Map<String, String[]> points = new HashMap<String, String[]>();
    private int nextOrder = 1;

    PayOrderService(String baseUrl, String secret, JSONObject data) throws JSONException {
        this.baseUrl = baseUrl;
        this.secret = secret;
        this.data = data;
        JSONObject catalogue = data.getJSONObject("importTypes");
        for (Iterator<String> items = catalogue.keys(); items.hasNext(); ) {
            String item = items.next();
            importTypes.put(item, catalogue.getString(item));
        }
        JSONArray list = data.getJSONArray("points");
        for (int i = 0; i < list.length(); i++) {
            JSONObject point = list.getJSONObject(i);
            points.put(point.getString("app_id") + "|" + point.getString("point_id"),
                    new String[]{point.getString("name"), new BigDecimal(point.getString("amount")).toPlainString()});
        }
    }

    void register(StandInServer server) {
        server.handle("/pay/order", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                return "GET".equals(exchange.getRequestMethod()) ? quote(params) : addOrder(params);
            }
        });
        server.handle("/pay/order/online", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                return onlineOrder(params.get("online_order_id"));
            }
        });
        server.handle("/pay/order/check", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                boolean paid = isPaid(params.get("ordersn"));
                return status(paid ? 1 : 0, paid ? "paid" : "unpaid");
            }
        });
        server.handle("/pay/order/recover", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                return recover(params);
            }
        });
        server.handle("/pay/order/google", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                return googleReport(params);
            }
        });
        server.handle("/pay/notify", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = StandInServer.params(exchange);
                StandInServer.reply(exchange, 200, notifyPaid(params) ? "success" : "fail");
            }
        });
        server.handle("/pay/prize/list", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                return prizeList(params.get("userid"));
            }
        });
        server.handle("/pay/prize/consume", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                boolean used = useCoupon(params.get("prizeid"), params.get("userid"));
                return status(used ? 1 : 0, used ? "ok" : "no such coupon");
            }
        });
    }

    /**
     * The pay service the newer pay screen (com.talvavan.pay) calls: price points, channels,
     * orders and pay data. The price points, channels and VIP image are those that server-data.json
     * holds. Answers are {"code": 200, "data": ...}.
     */
    void registerV3(StandInServer server) {
        server.handle("/pay/v3/point", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                String[] point = point(params.get("app_id"), params.get("point_id"));
                if (point == null) {
                    return v3(404, null);
                }
                return v3(200, new JSONObject().put("name", point[0]).put("currency", "CNY")
                        .put("amount", point[1]).put("originAmount", point[1]).put("priceAdjustment", false));
            }
        });
        server.handle("/pay/v3/order", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                String orderId = "GET".equals(exchange.getRequestMethod()) ? params.get("order_id") : createV3Order(params);
                return orderV3(orderId);
            }
        });
        server.handle("/pay/v3/channels", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                return v3(200, new JSONObject().put("list", data.getJSONArray("channels")));
            }
        });
        server.handle("/pay/v3/pay", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                JSONArray channels = data.getJSONArray("channels");
                String mark = null;
                for (int i = 0; i < channels.length(); i++) {
                    if (channels.getJSONObject(i).getString("id").equals(params.get("channel_id"))) {
                        mark = channels.getJSONObject(i).getString("mark");
                    }
                }
                String payData = payData(params.get("order_id"), mark);
                return payData == null ? v3(404, null) : v3(200, payData);
            }
        });
        server.handle("/pay/v3/vip", new Endpoint() {
            @Override
            String answer(HttpExchange exchange, Map<String, String> params) throws JSONException {
                return v3(200, data.getString("vip"));
            }
        });
    }

    private synchronized String[] point(String appId, String pointId) {
        return points.get(appId + "|" + pointId);
    }

    private synchronized String createV3Order(Map<String, String> params) {
        String[] point = point(params.get("app_id"), params.get("point_id"));
        if (point == null) {
            return null;
        }
        Order order = new Order();
        order.id = String.format("SI%08d", nextOrder++);
        order.productId = params.get("app_id");
        order.serverId = params.get("point_id");
        order.userName = params.get("user_id");
        order.productName = isEmpty(params.get("subject")) ? point[0] : params.get("subject");
        order.price = isEmpty(params.get("amount")) ? point[1] : new BigDecimal(params.get("amount")).toPlainString();
        order.amount = order.price;
        order.time = System.currentTimeMillis() / 1000;
        orders.put(order.id, order);
        return order.id;
    }

    private synchronized String orderV3(String orderId) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null || order.amount == null) {
            return v3(404, null);
        }
        return v3(200, new JSONObject().put("orderId", order.id).put("subject", order.productName)
                .put("currency", "CNY").put("amount", order.amount).put("originalAmount", order.price)
                .put("pay", order.paid).put("payModule", new JSONObject().put("title", order.productName)));
    }

    private synchronized String payData(String orderId, String mark) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null || order.paid || mark == null) {
            return null;
        }
        if ("wechat_app".equals(mark)) {
            JSONObject wx = new JSONObject();
            // WeChat Pay's app payment takes the merchant's registered appid and partnerid, plus a
            // prepayid that WeChat's unified order issues; here the appid is made from an MD5 of
            // the product id, the partnerid is fixed and the prepayid is "wx" plus the order id,
            // so the WeChat client cannot pay with these values.
            wx.put("appid", "wx" + md5(String.valueOf(order.productId)).substring(0, 16));
            wx.put("partnerid", "1900000000");
            wx.put("prepayid", "wx" + order.id);
            wx.put("noncestr", md5(order.id + order.time).substring(0, 16));
            wx.put("timestamp", String.valueOf(order.time));
            wx.put("package", "Sign=WXPay");
            // WeChat Pay signs the sorted key=value pairs of the request with the merchant key;
            // this sign covers only prepayid, noncestr and the app secret, so only code that
            // repeats this scheme can check it.
            wx.put("sign", md5(wx.getString("prepayid") + wx.getString("noncestr") + secret).toUpperCase());
            return wx.toString();
        }
        return "out_trade_no=" + order.id + "&notify_url=" + baseUrl + "/pay/notify&total_fee=" + order.amount;
    }

    private static String v3(int code, Object data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }

    public synchronized boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    /**
     * The ids of the orders added so far, oldest first.
     */
    public synchronized List<String> getOrderIds() {
        return new ArrayList<String>(orders.keySet());
    }

    private synchronized String quote(Map<String, String> params) throws JSONException {
        String productId = params.get("productid");
        String serverId = params.get("serverid");
        if (isEmpty(productId) || isEmpty(serverId) || isEmpty(params.get("price"))) {
            return status(0, "productid, serverid and price are needed");
        }
        BigDecimal price = new BigDecimal(params.get("price"));
        quotes.put(productId + "|" + serverId, price.toPlainString());
        JSONObject content = new JSONObject();
        content.put("serviceid", serverId);
        content.put("productname", params.containsKey("productname") ? params.get("productname") : serverId);
        content.put("productinfo", serverId);
        content.put("price", price.toPlainString());
        content.put("productnumber", "1");
        Coupon coupon = coupon(params.get("prizeid"), params.get("userid"));
        if (coupon != null) {
            content.put("discountprice", price.subtract(coupon.amount).max(BigDecimal.ZERO).toPlainString());
        }
        return new JSONObject().put("status", 1).put("content", content).toString();
    }

    private synchronized String onlineOrder(String orderId) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return status(0, "no such order");
        }
        JSONObject content = new JSONObject();
        content.put("serviceid", order.serverId);
        content.put("productname", order.productName);
        content.put("productinfo", order.productContent);
        content.put("price", order.price);
        content.put("productnumber", "1");
        return new JSONObject().put("status", 1).put("content", content).toString();
    }

    private synchronized String addOrder(Map<String, String> params) throws JSONException {
        JSONObject request = readSigned(params);
        if (request == null) {
            return status(0, "sign error");
        }
        Order order = new Order();
        order.id = String.format("SI%08d", nextOrder++);
        order.productId = request.optString("productid");
        order.serverId = request.optString("serverid");
        order.serviceContent = request.optString("servicecontent");
        order.userName = request.optString("username");
        order.deviceSn = request.optString("devicesn");
        order.payId = request.optString("pay_id");
        order.productName = request.optString("productname", request.optString("wx_productname"));
        order.productContent = request.optString("productcontent", request.optString("wx_productcontent"));
        order.price = quotes.get(order.productId + "|" + order.serverId);
        order.time = System.currentTimeMillis() / 1000;
        if (isEmpty(order.productId) || isEmpty(order.serverId)) {
            return status(0, "productid and serverid are needed");
        }
        orders.put(order.id, order);

        JSONObject content = new JSONObject();
        content.put("orderid", order.id);
        Coupon coupon = coupon(request.optString("prizeid"), order.userName);
        if (coupon != null && order.price != null && coupon.amount.compareTo(new BigDecimal(order.price)) >= 0) {
            // The coupon pays the whole order.
            coupon.used = true;
            order.paid = true;
            return status(2, signed(content));
        }
        if ("6".equals(order.payId) || "8".equals(order.payId)) {
            JSONObject wx = new JSONObject();
            wx.put("retcode", 0);
            wx.put("retmsg", "ok");
            // As in payData, the prepayid, nonce and sign are made here rather than issued by
            // WeChat Pay, and no partnerid or appid is given at all.
            wx.put("prepayid", "wx" + order.id);
            wx.put("noncestr", md5(order.id + order.time).substring(0, 16));
            wx.put("timestamp", String.valueOf(order.time));
            wx.put("package", "Sign=WXPay");
            wx.put("sign", md5(wx.getString("prepayid") + wx.getString("noncestr") + secret).toUpperCase());
            content.put("wxcontent", wx);
        } else {
            content.put("payinfo", "out_trade_no=" + order.id + "&notify_url=" + baseUrl + "/pay/notify"
                    + "&total_fee=" + (order.price == null ? "" : order.price));
        }
        return status(1, signed(content));
    }

    private synchronized boolean notifyPaid(Map<String, String> params) {
        String orderId = params.get("out_trade_no");
        Order order = orders.get(orderId);
        if (order == null || !"TRADE_SUCCESS".equals(params.get("trade_status"))
                || !PayHost.verify(orderId, params.get("sign"))) {
            return false;
        }
        order.paid = true;
        return true;
    }

    private synchronized String recover(Map<String, String> params) throws JSONException {
        JSONObject request = readSigned(params);
        if (request == null) {
            return status(0, "sign error");
        }
        String userName = request.optString("username");
        String deviceSn = request.optString("devicesn");
        String productId = request.optString("productid");
        JSONArray contents = new JSONArray();
        for (Order order : orders.values()) {
            boolean owner = isEmpty(userName) ? deviceSn.equals(order.deviceSn) : userName.equals(order.userName);
            if (order.paid && owner && productId.equals(order.productId)) {
                JSONObject item = new JSONObject();
                item.put("id", order.id);
                item.put("serverid", order.serverId);
                item.put("servicetype", "1");
                item.put("importtype", importTypes.containsKey(order.serverId) ? importTypes.get(order.serverId) : "");
                item.put("ordertime", order.time);
                item.put("ordersn", order.id);
                item.put("productname", order.productName);
                item.put("productcontent", order.productContent);
                item.put("servicecontent", order.serviceContent);
                contents.put(item);
            }
        }
        if (contents.length() == 0) {
            return status(0, "no order to recover");
        }
        JSONObject content = new JSONObject();
        content.put("devicesn", deviceSn);
        content.put("productid", productId);
        content.put("username", userName);
        content.put("servicecontents", contents);
        return status(1, signed(content));
    }

    /**
     * A Google Play report counts only for an order a host has already confirmed: this server
     * cannot check Google Play's signature.
     */
    private synchronized String googleReport(Map<String, String> params) throws JSONException {
        JSONObject request = readSigned(params);
        if (request == null) {
            return status(0, "sign error");
        }
        try {
            JSONObject purchase = new JSONObject(decode(request.getString("INAPP_PURCHASE_DATA")));
            boolean paid = isPaid(purchase.optString("developerPayload"));
            return status(paid ? 1 : 0, paid ? "paid" : "unverified");
        } catch (IllegalArgumentException e) {
            return status(0, "bad purchase data");
        }
    }

    private synchronized String prizeList(String userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (Coupon coupon : coupons) {
            if (!coupon.used && coupon.userId.equals(userId)) {
                list.put(new JSONObject().put("prizeid", coupon.prizeId).put("name", coupon.name)
                        .put("amount", coupon.amount.toPlainString()));
            }
        }
        return status(1, list.toString());
    }

    private synchronized boolean useCoupon(String prizeId, String userId) {
        Coupon coupon = coupon(prizeId, userId);
        if (coupon != null) {
            coupon.used = true;
        }
        return coupon != null;
    }

    private synchronized Coupon coupon(String prizeId, String userId) {
        for (Coupon coupon : coupons) {
            if (!coupon.used && coupon.prizeId.equals(prizeId) && coupon.userId.equals(userId)) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * The JSON of a signed request's content; null when the sign does not match.
     */
    private JSONObject readSigned(Map<String, String> params) {
        String content = params.get("content");
        if (content == null || !md5(content + secret).equalsIgnoreCase(params.get("sign"))) {
            return null;
        }
        try {
            return new JSONObject(decode(content));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private String signed(JSONObject content) throws JSONException {
        String encoded = Base64.getEncoder().encodeToString(content.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("content", encoded).put("sign", md5(encoded + secret)).toString();
    }

    private static String status(int status, String content) throws JSONException {
        return new JSONObject().put("status", status).put("content", content).toString();
    }

    private static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String md5(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A JSON endpoint; a request it cannot read gets status 0.
     */
    abstract static class Endpoint implements HttpHandler {

        abstract String answer(HttpExchange exchange, Map<String, String> params) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String body;
            try {
                body = answer(exchange, StandInServer.params(exchange));
            } catch (JSONException | NumberFormatException e) {
                body = "{\"status\":0,\"content\":\"bad request\"}";
            }
            StandInServer.reply(exchange, 200, body);
        }
    }
}
