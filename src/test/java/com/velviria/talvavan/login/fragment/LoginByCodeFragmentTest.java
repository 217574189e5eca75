/*
 * Checks the bind-phone mode of LoginDisplayActivity. A signed-in user starts it for a result from
 * a plain host activity, then enters a new phone and its SMS code. The screen must finish with
 * RESULT_OK and the new phone in the ext_data extra, and the saved user info must then contain
 * that phone.
 */
package com.velviria.talvavan.login.fragment;

import static com.velviria.talvavan.login.LoginTestSupport.await;
import static com.velviria.talvavan.login.LoginTestSupport.click;
import static com.velviria.talvavan.login.LoginTestSupport.logIn;
import static com.velviria.talvavan.login.LoginTestSupport.sendCode;
import static com.velviria.talvavan.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velviria.talvavan.login.LoginTestSupport;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import oms.mmc.server.SignInService;

@RunWith(RobolectricTestRunner.class)
public class LoginByCodeFragmentTest {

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
    public void bindsANewPhoneAndReturnsIt() throws Exception {
        logIn(signIn, "13800000051");
        // A plain Activity hosts the call so that its shadow can capture the intent started for a
        // result.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is taken from the host's started-for-result queue rather than through
        // openStarted, because it was started for a result.
        LoginManager.getInstance().getLoginService().openLoginForResult(profile, true, 45678);
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Building LoginDisplayActivity from that exact intent gives it the extras the login
        // service set.
        final LoginDisplayActivity activity = Robolectric.buildActivity(LoginDisplayActivity.class, intent).setup().get();
        View root = activity.findViewById(R.id.talvavan_login_scroller_view);

        type(root, R.id.talvavan_login_phone_number_et, "13800000052");
        type(root, R.id.talvavan_login_virfy_number_et, sendCode(root, signIn));
        click(root, R.id.talvavan_login_confirm_btn);
        // Waiting on isFinishing shows the bind request came back; only then are the result code
        // and result intent read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000052", shadowOf(activity).getResultIntent().getStringExtra("ext_data"));
        assertTrue(LoginManager.getInstance().getSavedUserInfo(activity).contains("13800000052"));
    }
}
