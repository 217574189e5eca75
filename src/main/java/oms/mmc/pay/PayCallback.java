package oms.mmc.pay;

import android.content.Context;

/**
 * The app's sign-in hooks, given to com.talvavan.pay.PayConfig.init; the pay flow calls login when
 * a payment needs a user.
 */
public interface PayCallback {

    void login(Context context);

    void logout(Context context);
}
