package com.talvavan.pay.model;

/**
 * A coupon of the user. type "save" takes save off, "random" takes save (at most maxSave) off,
 * "discount" pays discount percent (saving at most maxSave); scope says from which amount it
 * applies.
 */
public class CouponModel {

    private String name;
    private String code;
    private String type;
    private float save;
    private float maxSave;
    private float discount;
    private ScopeModel scope;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public float getSave() {
        return save;
    }

    public float getMaxSave() {
        return maxSave;
    }

    public float getDiscount() {
        return discount;
    }

    public ScopeModel getScope() {
        return scope;
    }

    public static class ScopeModel {

        private String couponId;
        private float amount;

        public String getCouponId() {
            return couponId;
        }

        public float getAmount() {
            return amount;
        }
    }
}
