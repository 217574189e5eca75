/*
 * Runs under Robolectric and checks that saving a pay content built from one user writes exactly
 * one user row, keeping that user's address and birth timestamp, and that the purchase check then
 * answers true for that name and false for any other.
 */
package oms.chicken.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import oms.chicken.util.SQLiteDataHelper;
import oms.mmc.fortunetelling.fate.pigyear.mailingling.pay.TaisuiPay;

@RunWith(RobolectricTestRunner.class)
public class PaymentBaseTest {

    @Test
    public void payContentSavesTheUserAndOnlyTheirLampOrder() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDataHelper.UserInfo user = new SQLiteDataHelper.UserInfo();
        user.userName = "张三";
        user.userAddress = "北京";
        user.userBirthdate = 644731200000L;
        // The user goes through TaisuiPay's content builder before it is saved, so the test covers
        // the whole round trip from content back to a database row.
        PaymentBase.saveUserInfo(new TaisuiPay().buildServiceContent(user), context);

        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        ArrayList<SQLiteDataHelper.UserInfo> rows = helper.openTable(new SQLiteDataHelper.UserInfo()).queryRows(new Bundle());
        helper.close();
        assertEquals(1, rows.size());
        assertEquals("北京", rows.get(0).userAddress);
        assertEquals(644731200000L, rows.get(0).userBirthdate);
        assertTrue(PaymentBase.hasPurchased(context, "张三"));
        assertFalse(PaymentBase.hasPurchased(context, "李四"));
    }
}
