/*
 * Checks that the coupon screen, opened with no signed-in user set up, asks the app to sign in
 * through the configured PayCallback and then closes itself.
 */
package oms.mmc.pay.prize;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.talvavan.pay.PayConfig;

import oms.mmc.pay.PayCallback;
import oms.mmc.pay.PayIntentParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMCPrizeActivityTest {

    @Test
    public void couponsWithoutAUserAskTheAppToSignIn() {
        // A one-element array lets the anonymous callback record the context that login receives.
        final Context[] asked = new Context[1];
        PayConfig.init(false, "app", "secret", new PayCallback() {
            @Override
            public void login(Context context) {
                asked[0] = context;
            }

            @Override
            public void logout(Context context) {
            }
        });
        PayIntentParams params = new PayIntentParams();
        params.productId = "app_pig";
        params.serviceId = "mll_ynzn_gryc_2019";

        MMCPrizeActivity screen = Robolectric.buildActivity(MMCPrizeActivity.class,
                new Intent().putExtra("com_velviria_pay_intent_params", params)).setup().get();

        // assertSame requires the screen itself, not some other context, to be handed to login.
        assertSame(screen, asked[0]);
        assertTrue(screen.isFinishing());
    }
}
