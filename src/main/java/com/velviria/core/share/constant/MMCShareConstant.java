package com.velviria.core.share.constant;

/**
 * Names of the share platforms that assets/ShareSDK.xml can list.
 */
public class MMCShareConstant {
    public enum PlatformType {
        wechat, wechatMoments, qq, qzone, sina, fackBook, line, twitter, email
    }
}
