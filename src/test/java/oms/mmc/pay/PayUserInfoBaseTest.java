/*
 * Checks that saving pay content records the buyer as a user row and a lamp order under the
 * buyer's name.
 */
package oms.mmc.pay;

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

import oms.mmc.fortunetelling.fate.pigyear.mailingling.pay.MllDogPay;
import oms.chicken.util.SQLiteDataHelper;

@RunWith(RobolectricTestRunner.class)
public class PayUserInfoBaseTest {

    @Test
    public void payContentSavesTheUserAndOnlyTheirLampOrder() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDataHelper.UserInfo user = new SQLiteDataHelper.UserInfo();
        user.userName = "张三";
        user.userAddress = "北京";
        user.userBirthdate = 644731200000L;
        // MllDogPay builds the service content from the user, and saveUserInfo stores it against
        // the lamp product key.
        PayUserInfoBase.saveUserInfo(new MllDogPay().buildServiceContent(user), context, "mlltaibaisuidengyongjiu_18");

        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        ArrayList<SQLiteDataHelper.UserInfo> rows = helper.getTable(new SQLiteDataHelper.UserInfo()).query(new Bundle());
        helper.close();
        // A single row shows that one save adds one user, with the name and birthdate given.
        assertEquals(1, rows.size());
        assertEquals("张三", rows.get(0).userName);
        assertEquals(644731200000L, rows.get(0).userBirthdate);
        assertTrue(PayUserInfoBase.hasPurchased(context, "张三"));
        // hasPurchased goes by name, so a name that never paid has no order.
        assertFalse(PayUserInfoBase.hasPurchased(context, "李四"));
    }
}
