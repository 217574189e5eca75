package com.talvavan.pay.model;

/**
 * A pay channel the service offers; mark says how the app pays with it (alipay_app, wechat_app,
 * wechat_h5, alipay_wap).
 */
public class PayChannelModel {

    private String id;
    private String mark;
    private String name;

    public String getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }
}
