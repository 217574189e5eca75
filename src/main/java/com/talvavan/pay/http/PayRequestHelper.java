package com.talvavan.pay.http;

import com.lzy.okgo.model.HttpHeaders;
import com.talvavan.pay.PayConfig;

import oms.mmc.pay.PayDigest;

/**
 * Addresses and signs the calls to the pay and sign-in service. The host is the one set in
 * server.properties (see oms.mmc.pay.PayConfig); the headers carry the app id, the time and the
 * MD5 of method, host, path, time and app secret.
 */
public class PayRequestHelper {

    public static String getHost() {
        return oms.mmc.pay.PayConfig.getHost();
    }

    public static String buildUrl(String path) {
        return getHost() + path;
    }

    public static HttpHeaders buildHeaders(String host, String method, String path) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        HttpHeaders headers = new HttpHeaders();
        headers.put("appid", PayConfig.getAppId());
        headers.put("timestamp", timestamp);
        headers.put("sign", PayDigest.md5(method + host + path + timestamp + PayConfig.getAppSecret()));
        return headers;
    }
}
