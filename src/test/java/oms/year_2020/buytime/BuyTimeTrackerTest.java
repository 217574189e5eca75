/*
 * Checks that BuyTimeTracker keeps bought time per user key in stored data read by loadBuyData.
 * Index 0 is the running sum, which never goes below zero. Index 1 is not lowered by a negative
 * amount. A key with no data gives three zeros.
 */
package oms.year_2020.buytime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.fortunetelling.fate.sheepyear.cn.mailingling.R;

@RunWith(RobolectricTestRunner.class)
public class BuyTimeTrackerTest {
    @Test
    public void lampTimeAddsUpAndClampsAtZero() {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms the test runs against resources whose app_name is 生肖运程.
        assertEquals("生肖运程", context.getString(R.string.app_name));
        BuyTimeTracker.addBuyTime(context, "u1", 1000);
        BuyTimeTracker.addBuyTime(context, "u1", -300);
        long[] data = BuyTimeTracker.loadBuyData(context, "u1");
        // 1000 - 300 = 700.
        assertEquals(700, data[0]);
        // The negative call leaves index 1 at 1000.
        assertEquals(1000, data[1]);
        BuyTimeTracker.addBuyTime(context, "u2", 100);
        BuyTimeTracker.addBuyTime(context, "u2", -500);
        // 100 - 500 = -400, clamped to 0.
        assertEquals(0, BuyTimeTracker.loadBuyData(context, "u2")[0]);
        // With no time left, hasAccess is false.
        assertEquals(false, new BuyTimeTracker(context, "u2").hasAccess());
        // new long[3] is three zeros, the answer for a key that was never written.
        assertArrayEquals(new long[3], BuyTimeTracker.loadBuyData(context, "none"));
    }
}
