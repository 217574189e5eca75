/*
 * Checks BasePayActivity's gate against recorded orders. openPositions writes each open position's
 * digit and a dash for each closed one, so 0-23-5 means positions 0, 2, 3 and 5 are open.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;

/**
 * The almanac's gate: three items, each opening two grid positions (position % 3), sold alone, in
 * pairs (3 = items 0+1, 4 = 0+2, 5 = 1+2) or as the whole set (6).
 */
@RunWith(RobolectricTestRunner.class)
public class BasePayActivityGateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String openPositions() {
        StringBuilder open = new StringBuilder();
        for (int position = 0; position < 6; position++) {
            open.append(BasePayActivity.hasAccessTo(context, position) ? position : "-");
        }
        return open.toString();
    }

    @Test
    public void pairOpensBothOfItsItemsOnly() {
        // Key 4 is items 0 and 2: under position % 3, positions 0 and 3 give 0, and positions 2
        // and 5 give 2.
        BasePayActivity.placeOrder(BasePayActivity.productKeys2018[4], context);

        assertEquals("0-23-5", openPositions());
        assertTrue(BasePayActivity.hasAnyYearlyPurchase(context));
    }

    @Test
    public void wholeSetOpensEverything() {
        BasePayActivity.placeOrder(BasePayActivity.productKeys2018[6], context);

        assertEquals("012345", openPositions());
    }

    @Test
    public void taiSuiOrderCountsAsAPurchaseButOpensNoItem() {
        // An order holding only the tai sui key is saved straight into the order store under the
        // pay app id. It counts as a purchase but not a yearly one, and it opens no position.
        OrderMap order = OrderMap.newInstance("tai-sui-1", BasePayActivity.payAppId);
        order.putBoolean("mlltaibaisuidengyongjiu_18", true);
        OrderUtil.saveOrder(context, order);

        assertEquals("------", openPositions());
        assertTrue(BasePayActivity.hasAnyPurchase(context));
        assertFalse(BasePayActivity.hasAnyYearlyPurchase(context));
    }
}
