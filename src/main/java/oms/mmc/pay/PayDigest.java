/*
 * Hashes the UTF-8 bytes of a text through SignUtil.digest; UTF-8 support is guaranteed on Java,
 * so the catch never runs in practice.
 */
package oms.mmc.pay;

import java.io.UnsupportedEncodingException;

import oms.mmc.pay.wxpay.SignUtil;

/**
 * MD5 of a text, as lower-case hex.
 */
public class PayDigest {

    public static String md5(String text) {
        try {
            return SignUtil.digest(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
