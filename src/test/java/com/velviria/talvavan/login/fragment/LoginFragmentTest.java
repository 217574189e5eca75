/*
 * Runs the main login screen that LoginLauncher opens through its paths: SMS-code login,
 * account-and-password login, a wrong password, and the extra picture-code step. Each test types
 * into views under talvavan_login_scroller_view, presses confirm and polls with await, because the
 * requests answer asynchronously. The shared loggedIn callable reads LoginManager's state each
 * time it is polled. setUp gives every test a fresh server and a restarted manager.
 */
package com.velviria.talvavan.login.fragment;

import static com.velviria.talvavan.login.LoginTestSupport.await;
import static com.velviria.talvavan.login.LoginTestSupport.click;
import static com.velviria.talvavan.login.LoginTestSupport.context;
import static com.velviria.talvavan.login.LoginTestSupport.openStarted;
import static com.velviria.talvavan.login.LoginTestSupport.sendCode;
import static com.velviria.talvavan.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import login.LoginLauncher;
import oms.mmc.server.SignInService;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private SignInService signIn;

    /**
     * This is a Callable rather than a stored boolean so that each await poll reads the current
     * login state.
     */
    private final Callable<Boolean> loggedIn = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return LoginManager.getInstance().isLoggedIn();
        }
    };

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
    public void logsInWithPhoneAndSmsCode() throws Exception {
        LoginLauncher.launch(context());
        LoginDisplayActivity activity = openStarted();
        View root = activity.findViewById(R.id.talvavan_login_scroller_view);

        type(root, R.id.talvavan_login_phone_number_et, "13800000001");
        // sendCode presses the send-code button and returns the code the test server issued, so
        // the test never needs to know the code in advance.
        String code = sendCode(root, signIn);
        type(root, R.id.talvavan_login_virfy_number_et, code);
        click(root, R.id.talvavan_login_confirm_btn);
        await(loggedIn);

        assertEquals("13800000001", LoginManager.getInstance().getPhone());
        assertTrue(activity.isFinishing());
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // After a successful login the last broadcast carries talvavan_login_type 1; after logout
        // it is 2, as LoginManagerTest checks.
        assertEquals(1, broadcasts.get(broadcasts.size() - 1).getIntExtra("talvavan_login_type", 0));
        // A new user's profile is empty, so the fill-in profile follows.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The next started activity is the display activity again, told by display_fragment_class
        // to show ProfileFragment.
        assertEquals(ProfileFragment.class.getName(), next.getStringExtra("display_fragment_class"));
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        signIn.addAccount("13800000002", "abc123");
        LoginLauncher.launch(context());
        LoginDisplayActivity activity = openStarted();
        View root = activity.findViewById(R.id.talvavan_login_scroller_view);

        ((com.velviria.talvavan.login.view.LogintabLayout) root.findViewById(R.id.talvavan_login_tab)).switchToAccountLogin();
        // After the tab switches to account login, the phone field takes the account and
        // talvavan_login_password_et takes the password.
        type(root, R.id.talvavan_login_phone_number_et, "13800000002");
        type(root, R.id.talvavan_login_password_et, "abc123");
        click(root, R.id.talvavan_login_confirm_btn);
        await(loggedIn);

        assertEquals("13800000002", LoginManager.getInstance().getPhone());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn.addAccount("13800000003", "abc123");
        LoginLauncher.launch(context());
        LoginDisplayActivity activity = openStarted();
        View root = activity.findViewById(R.id.talvavan_login_scroller_view);

        ((com.velviria.talvavan.login.view.LogintabLayout) root.findViewById(R.id.talvavan_login_tab)).switchToAccountLogin();
        type(root, R.id.talvavan_login_phone_number_et, "13800000003");
        type(root, R.id.talvavan_login_password_et, "abc999");
        click(root, R.id.talvavan_login_confirm_btn);
        // The expected toast is the server's own message text, so the test waits for that text
        // rather than for a local string resource.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertFalse(LoginManager.getInstance().isLoggedIn());
        // On failure the screen stays open and the manager stays signed out.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void asksForThePictureCodeWhenTheServerWantsIt() throws Exception {
        LoginLauncher.launch(context());
        LoginDisplayActivity activity = openStarted();
        View root = activity.findViewById(R.id.talvavan_login_scroller_view);
        type(root, R.id.talvavan_login_phone_number_et, "13800000004");
        // Two code requests for the same phone come first. The next press of the send-code button
        // is the one after which the picture-code row must become visible.
        sendCode(root, signIn);
        sendCode(root, signIn);

        final View pictureRow = root.findViewById(R.id.talvavan_login_pic_layout);
        click(root, R.id.talvavan_login_virfy_number_btn);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pictureRow.getVisibility() == View.VISIBLE;
            }
        });
        // The picture code is read back from the server with lastPictureCode. sendCode is then
        // called once more with the picture code filled in, and the code it returns completes the
        // login.
        type(root, R.id.talvavan_login_picture_number_et, signIn.lastPictureCode());
        type(root, R.id.talvavan_login_virfy_number_et, sendCode(root, signIn));
        click(root, R.id.talvavan_login_confirm_btn);
        await(loggedIn);
    }
}
