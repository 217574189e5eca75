package oms.mmc.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the payment hosts (Alipay and UnionPay) that no app or network here can reach.
 * A host answers every payment unpaid, unless a test has called answerNextPaid(): then the next
 * payment is answered paid, and the host first confirms it to the merchant's order server at the
 * order's notify_url, signed with the host's key, as the real hosts do.
 */
public final class PayHost {

    private static final String HOST_KEY = "stand-in-pay-host";

    private static boolean paidNext;

    private PayHost() {
    }

    /**
     * For tests only: the next payment any host is asked for is answered paid.
     */
    public static synchronized void answerNextPaid() {
        paidNext = true;
    }

    private static synchronized boolean takePaidAnswer() {
        boolean paid = paidNext;
        paidNext = false;
        return paid;
    }

    /**
     * Pays the order described by payInfo ("out_trade_no=..&notify_url=..&.."). Blocks while the
     * merchant server is told; true only when the payment was answered paid and the server took the
     * confirmation.
     */
    public static boolean pay(String payInfo) {
        if (!takePaidAnswer()) {
            return false;
        }
        Map<String, String> info = parse(payInfo);
        String orderId = info.get("out_trade_no");
        String notifyUrl = info.get("notify_url");
        if (orderId == null || notifyUrl == null) {
            return false;
        }
        try {
            String body = "out_trade_no=" + URLEncoder.encode(orderId, "UTF-8")
                    + "&trade_status=TRADE_SUCCESS&sign=" + sign(orderId);
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getInputStream();
            String answer = new String(readAll(in), StandardCharsets.UTF_8);
            in.close();
            return connection.getResponseCode() == 200 && "success".equals(answer.trim());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * How the merchant server checks that a confirmation came from a host.
     */
    public static boolean verify(String orderId, String sign) {
        return orderId != null && sign(orderId).equals(sign);
    }

    private static String sign(String orderId) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((orderId + HOST_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
