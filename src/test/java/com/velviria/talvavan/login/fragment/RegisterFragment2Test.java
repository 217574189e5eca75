/*
 * Registration on the screen opened by openAgreement, where confirming needs the terms checkbox
 * ticked. The test fills in phone, SMS code and password, then presses confirm with the box
 * unticked and checks the server holds no password. It then opens the terms link, ticks the box
 * and confirms again. Success means the server holds the password and the manager holds an access
 * token, after which the screen finishes and opens the profile page.
 */
package com.velviria.talvavan.login.fragment;

import static com.velviria.talvavan.login.LoginTestSupport.await;
import static com.velviria.talvavan.login.LoginTestSupport.click;
import static com.velviria.talvavan.login.LoginTestSupport.context;
import static com.velviria.talvavan.login.LoginTestSupport.openStarted;
import static com.velviria.talvavan.login.LoginTestSupport.sendCode;
import static com.velviria.talvavan.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.velviria.talvavan.login.LoginTestSupport;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import oms.mmc.server.SignInService;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragment2Test {

    private SignInService signIn;

    @Before
    public void setUp() throws Exception {
        signIn = LoginTestSupport.startServer();
        LoginTestSupport.restart();
    }

    @AfterClass
    public static void tearDown() {
        LoginTestSupport.stopServer();
    }

    @Test
    public void registersOnlyWithTheTermsTicked() throws Exception {
        LoginManager.getInstance().getLoginService().openAgreement(context());
        LoginDisplayActivity activity = openStarted();
        View root = activity.findViewById(R.id.talvavan_login_scroller_view);
        type(root, R.id.talvavan_login_phone_number_et, "13800000021");
        type(root, R.id.talvavan_login_virfy_number_et, sendCode(root, signIn));
        type(root, R.id.talvavan_login_password_et, "abc123");

        click(root, R.id.talvavan_login_confirm_btn);
        // With the box unticked, confirm toasts talvavan_privacy_tip_txt and passwordOf is still
        // null for the phone.
        assertEquals(context().getString(R.string.talvavan_privacy_tip_txt), ShadowToast.getTextOfLatestToast());
        assertNull(signIn.passwordOf("13800000021"));

        // The accept text opens WebFragment in the display activity, with the privacy URL passed
        // in display_fragment_args under ext_uri.
        click(root, R.id.talvavan_login_accept_tv);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebFragment.class.getName(), terms.getStringExtra("display_fragment_class"));
        assertEquals(context().getString(R.string.talvavan_privacy_url),
                terms.getBundleExtra("display_fragment_args").getString("ext_uri"));

        ((CheckBox) root.findViewById(R.id.talvavan_login_accept_ck)).setChecked(true);
        click(root, R.id.talvavan_login_confirm_btn);
        // The server storing abc123 shows that registration landed; a non-null token shows the app
        // is also signed in. Both conditions are polled together.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "abc123".equals(signIn.passwordOf("13800000021")) && LoginManager.getInstance().getAccessToken() != null;
            }
        });
        assertTrue(activity.isFinishing());
        // As after a code login, the next started activity shows ProfileFragment.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileFragment.class.getName(), next.getStringExtra("display_fragment_class"));
    }
}
