package com.talvavan.pay.model;

/**
 * An order of the pay service: its subject, prices, whether it is paid, and the module it pays.
 */
public class PayOrderModel {

    private String orderId;
    private String subject;
    private String currency;
    private float amount;
    private float originalAmount;
    private boolean pay;
    private PayModuleModel payModule;

    public String getOrderId() {
        return orderId;
    }

    public String getSubject() {
        return subject;
    }

    public String getCurrency() {
        return currency;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginalAmount() {
        return originalAmount;
    }

    public boolean isPay() {
        return pay;
    }

    public PayModuleModel getPayModule() {
        return payModule;
    }

    public static class PayModuleModel {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
