/*
 * Holds what the pay screen is asked to sell: an app's price point or an existing order, the user
 * ids, a subject, an optional custom amount and the coupon settings. Being Serializable, it can be
 * put in a Bundle or Intent extra. Only appId, pointId and couponId can be changed after it is
 * made; the other values are read-only here.
 */
package com.talvavan.pay.model;

import java.io.Serializable;

/**
 * What the pay screen is asked to sell: a price point of an app, or an order that already exists,
 * for a user, with its coupon settings.
 */
public class PayParams implements Serializable {

    private String appId;
    private String pointId;
    private String orderId;
    private String userId;
    private String lingjiUserId;
    private String subject;
    /**
     * A boxed Float, so it is null when no custom amount was given, and unboxing it without a
     * check would throw.
     */
    private Float customAmount;
    private boolean defCountdown;
    private String couponId;
    private boolean useCoupon;
    private String couponAppId;
    /**
     * An int, so it reads 0 when never set, while the String fields read null.
     */
    private int orderPlatformid;
    private String couponRule;
    private String couponExtend;
    private String couponExtend2;
    private boolean showVipIntro;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getLingjiUserId() {
        return lingjiUserId;
    }

    public String getSubject() {
        return subject;
    }

    public Float getCustomAmount() {
        return customAmount;
    }

    public boolean isDefCountdown() {
        return defCountdown;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public String getCouponAppId() {
        return couponAppId;
    }

    public int getOrderPlatformid() {
        return orderPlatformid;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public String getCouponExtend() {
        return couponExtend;
    }

    public String getCouponExtend2() {
        return couponExtend2;
    }

    public boolean isShowVipIntro() {
        return showVipIntro;
    }
}
