package oms.mmc.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderUtilTest {

    /** The yearly-package gate: one flag per product, read back under the pay app id. */
    private static boolean hasProduct(Context context, String appId, String productId) {
        for (OrderMap map : OrderUtil.getOrders(context, appId)) {
            if (map.getBoolean(productId, false)) return true;
        }
        return false;
    }

    /** The Tai Sui lamp gate: the lamp flag under the buyer's name. */
    private static boolean hasLamp(Context context, String appId, String userName) {
        for (OrderMap map : OrderUtil.getOrderMaps(context, appId)) {
            if (map.getString("username", "").equals(userName) && map.getBoolean("lamp", false)) return true;
        }
        return false;
    }

    @Test
    public void savedOrderIsFoundAndMissingOneIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        OrderMap order = OrderMap.newInstance("year_pack", "app1");
        order.putBoolean("year_pack", true);
        OrderUtil.saveOrder(context, order);

        assertTrue(hasProduct(context, "app1", "year_pack"));
        assertFalse(hasProduct(context, "app1", "month_pack"));
        assertFalse(hasProduct(context, "app2", "year_pack"));
        assertFalse(OrderUtil.getOrder(context, "year_pack").isEmpty());
        assertEquals("", OrderUtil.getOrder(context, "month_pack"));
        assertTrue(OrderUtil.queryOrders(context, "month_pack").isEmpty());
    }

    @Test
    public void sameItemBoughtForTwoUsersKeepsBoth() {
        Context context = RuntimeEnvironment.getApplication();
        for (String user : new String[]{"甲", "乙"}) {
            OrderMap order = OrderMap.newInstance("lamp", "lamps");
            order.putBoolean("lamp", true);
            order.putString("username", user);
            OrderUtil.submit(context, order);
        }
        assertTrue(hasLamp(context, "lamps", "甲"));
        assertTrue(hasLamp(context, "lamps", "乙"));
        assertFalse(hasLamp(context, "lamps", "丙"));
    }
}
