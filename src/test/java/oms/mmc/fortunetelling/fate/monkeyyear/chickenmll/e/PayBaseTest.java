/*
 * Checks which main-grid positions PayBase opens for each recorded purchase key. The unlocked
 * helper reads positions 0 to 5 into a string of 1s and 0s, so 011011 means positions 1, 2, 4 and
 * 5 are open. The first test expects the order store to start empty.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayBaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String unlocked() {
        StringBuilder b = new StringBuilder();
        for (int position = 0; position < 6; position++) {
            b.append(PayBase.isItemUnlocked(context, position) ? '1' : '0');
        }
        return b.toString();
    }

    /**
     * Grid positions pair up by position % 3; a pair of two items opens both of its items, the
     * whole set opens all, and last year's keys open nothing.
     */
    @Test
    public void eachPurchaseOpensItsGridItems() {
        assertEquals("000000", unlocked());
        // A 2016 key and index 6 of the older key list open nothing and do not count as a
        // purchase.
        PayBase.startOrder("mll_ynzn_gryc_2016", context);
        PayBase.startOrder(PayBase.payItemKeys[6], context);
        assertEquals("000000", unlocked());
        assertFalse(PayBase.hasAnyPurchase(context));

        // 2017 key 5 opens items 1 and 2, that is positions 1, 2, 4 and 5. Key 6 then opens all
        // six.
        PayBase.startOrder(PayBase.payItemKeys2017[5], context);
        assertEquals("011011", unlocked());
        assertTrue(PayBase.hasAnyYearPurchase(context));

        PayBase.startOrder(PayBase.payItemKeys2017[6], context);
        assertEquals("111111", unlocked());
    }

    @Test
    public void secondPairOpensFirstAndThirdItems() {
        // Key 4 opens items 0 and 2, but it is not counted as a package.
        PayBase.startOrder(PayBase.payItemKeys2017[4], context);
        assertEquals("101101", unlocked());
        assertFalse(PayBase.hasAnyPackage(context));
    }
}
