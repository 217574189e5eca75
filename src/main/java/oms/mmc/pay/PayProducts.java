package oms.mmc.pay;

/**
 * The Google Play products of the Tai Sui lamp: the consumable sold per user and the app's
 * product id.
 */
public class PayProducts {

    public static String consumableId;

    public static String productId = PayUserInfoBase.productId;
}
