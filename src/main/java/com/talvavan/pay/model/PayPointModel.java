package com.talvavan.pay.model;

/**
 * A price point: what it is called, its price, and a price adjustment (a sale until a date).
 */
public class PayPointModel {

    private String name;
    private String currency;
    private float amount;
    private float originAmount;
    private boolean priceAdjustment;
    private String priceAdjustmentE;

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginAmount() {
        return originAmount;
    }

    public boolean isPriceAdjustment() {
        return priceAdjustment;
    }

    /**
     * When the adjusted price ends, "yyyy-MM-dd HH:mm:ss".
     */
    public String getPriceAdjustmentE() {
        return priceAdjustmentE;
    }
}
