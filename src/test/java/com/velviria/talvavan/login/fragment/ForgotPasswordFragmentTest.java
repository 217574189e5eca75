/*
 * Drives the set-new-password screen of LoginDisplayActivity in both of its modes. In
 * forgot-password mode the phone is typed; in change-password mode the signed-in phone is used and
 * its field is hidden. Each flow fills in the SMS code from sendCode, enters the new password
 * twice and confirms. It then polls the test server until that password is stored, and polls the
 * activity until it finishes. A third test checks the new-password field's length limit.
 */
package com.velviria.talvavan.login.fragment;

import static com.velviria.talvavan.login.LoginTestSupport.await;
import static com.velviria.talvavan.login.LoginTestSupport.click;
import static com.velviria.talvavan.login.LoginTestSupport.context;
import static com.velviria.talvavan.login.LoginTestSupport.logIn;
import static com.velviria.talvavan.login.LoginTestSupport.openStarted;
import static com.velviria.talvavan.login.LoginTestSupport.sendCode;
import static com.velviria.talvavan.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.velviria.talvavan.login.LoginTestSupport;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import oms.mmc.server.SignInService;

/**
 * Forgot password (signed out) and modify password (signed in): both set a new password with an
 * SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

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

    private void setNewPassword(View root, String password) {
        // The same password goes into both layout2 and layout3. Each layout wraps its own
        // talvavan_login_password_et, so the EditText is looked up inside its layout rather than
        // from root.
        type(root.findViewById(R.id.talvavan_login_password_layout2), R.id.talvavan_login_password_et, password);
        type(root.findViewById(R.id.talvavan_login_password_layout3), R.id.talvavan_login_password_et, password);
        click(root, R.id.talvavan_login_confirm_btn);
    }

    /**
     * The request completes asynchronously, so this polls through await. Comparing with the
     * server's passwordOf shows that the change landed, not just that the screen reacted.
     */
    private void awaitPassword(final String phone, final String password) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // password is on the left of equals, so a null from passwordOf for an unknown
                // phone just yields false.
                return password.equals(signIn.passwordOf(phone));
            }
        });
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        signIn.addAccount("13800000031", "abc123");
        LoginManager.getInstance().getLoginService().openForgotPassword(context());
        // openStarted picks up the activity the login service has just started, so it must follow
        // the open call.
        LoginDisplayActivity activity = openStarted();
        View root = activity.findViewById(R.id.talvavan_login_scroller_view);

        type(root, R.id.talvavan_login_phone_number_et, "13800000031");
        type(root, R.id.talvavan_login_virfy_number_et, sendCode(root, signIn));
        setNewPassword(root, "xyz789");
        awaitPassword("13800000031", "xyz789");

        // The answer reaches the screen after the server has stored the password.
        await(activity::isFinishing);
    }

    @Test
    public void modifyPasswordUsesTheSignedInPhone() throws Exception {
        logIn(signIn, "13800000032");
        LoginManager.getInstance().getLoginService().openChangePassword(context());
        LoginDisplayActivity activity = openStarted();
        View root = activity.findViewById(R.id.talvavan_login_scroller_view);

        // In change-password mode the phone row is hidden and the phone comes from the session, so
        // only the code is typed.
        assertFalse(root.findViewById(R.id.talvavan_login_phone_number_layout).isShown());
        type(root, R.id.talvavan_login_virfy_number_et, sendCode(root, signIn));
        setNewPassword(root, "new456");
        awaitPassword("13800000032", "new456");

        // The answer reaches the screen after the server has stored the password.
        await(activity::isFinishing);
    }

    @Test
    public void newPasswordKeepsLettersAndDigitsUpToEighteen() throws Exception {
        logIn(signIn, "13800000033");
        LoginManager.getInstance().getLoginService().openChangePassword(context());
        LoginDisplayActivity activity = openStarted();
        View newPassword = activity.findViewById(R.id.talvavan_login_password_layout2);

        // 21 characters are typed and the field keeps the first 18, "abcdefghij12345678": the ten
        // letters stay, the ten digits are cut to eight, and the trailing '#' never lands.
        type(newPassword, R.id.talvavan_login_password_et, "abcdefghij1234567890#");

        assertEquals("abcdefghij12345678",
                ((EditText) newPassword.findViewById(R.id.talvavan_login_password_et)).getText().toString());
    }
}
