/*
 * Covers order storage: a saved OrderMap is found by its key, and PaymentBase records lamp
 * purchases per user name.
 */
package oms.mmc.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.pigyear.payment.PaymentBase;

@RunWith(RobolectricTestRunner.class)
public class OrderUtilTest {

    @Test
    public void savedOrderIsFoundAndMissingOneIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        OrderMap order = OrderMap.newInstance("year_pack", "app1");
        order.putBoolean("year_pack", true);
        OrderUtil.saveOrder(context, order);

        assertFalse(OrderUtil.getOrder(context, "year_pack").isEmpty());
        // A missing order reads back as the empty string, not null, and querying for it gives an
        // empty result.
        assertEquals("", OrderUtil.getOrder(context, "month_pack"));
        assertTrue(OrderUtil.queryOrders(context, "month_pack").isEmpty());
    }

    @Test
    public void sameLampBoughtForTwoUsersLightsBoth() {
        Context context = RuntimeEnvironment.getApplication();
        for (String user : new String[]{"甲", "乙"}) {
            // The same product key is submitted once for each name. Purchase checks then go by
            // name, so an unrelated name stays false.
            PaymentBase.submitOrder("mlltaibaisuidengyongjiu_2019", context, 0, user);
        }
        assertTrue(PaymentBase.hasPurchased(context, "甲"));
        assertTrue(PaymentBase.hasPurchased(context, "乙"));
        assertFalse(PaymentBase.hasPurchased(context, "丙"));
    }
}
