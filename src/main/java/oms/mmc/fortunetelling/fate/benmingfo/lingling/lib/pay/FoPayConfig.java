/*
 * Holds the item lists and product id the pay flow uses, taken from BaseGongdeActivity's static
 * fields when the class loads.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.pay;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;

/**
 * 狗年本命佛的商品配置：佛像开光和功德牌的商品 id，以及支付用的产品 id。
 */
public class FoPayConfig {
    public static final String[] DEFAULT_CONSUMABLES = BaseGongdeActivity.itemKeys18;
    public static final String[] DEFAULT_CONSUMABLES_2 = BaseGongdeActivity.gongdeKeys18;
    /**
     * Not final, so code can point these at other arrays; they start as the same arrays as the
     * defaults.
     */
    public static String[] consumables = DEFAULT_CONSUMABLES;
    public static String[] consumables2 = DEFAULT_CONSUMABLES_2;
    public static String PRODUCT_ID = BaseGongdeActivity.serverId;
}
