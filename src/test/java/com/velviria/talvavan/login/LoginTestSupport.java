package com.velviria.talvavan.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.velviria.talvavan.login.account.LoginHelper;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import oms.mmc.fortunetelling.fate.pigyear.mailingling.PigYearLoginConfig;
import oms.mmc.server.SignInService;
import oms.mmc.server.StandInServer;

/**
 * Shared set-up of the login tests: the stand-in server with the sign-in endpoints, a fresh
 * LoginManager as at app start, and helpers to drive the screens.
 */
public class LoginTestSupport {

    private static StandInServer server;

    private static SignInService signIn;

    public static synchronized SignInService startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(StandInServer.port());
            signIn = server.getSignIn();
        }
        return signIn;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * A process start: a new LoginManager with the app's login service, loaded from storage.
     */
    public static LoginManager restart() throws Exception {
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LoginManager manager = LoginManager.getInstance();
        manager.setLoginService(new PigYearLoginConfig());
        manager.initSession(context(), false);
        return manager;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Waits (running the main looper) until the condition holds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the screen of the next activity the app started (a LoginDisplayActivity).
     */
    public static LoginDisplayActivity openStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginDisplayActivity.class, intent).setup().get();
    }

    public static Fragment fragmentOf(Activity activity) {
        return ((LoginDisplayActivity) activity).getSupportFragmentManager().findFragmentById(R.id.talvavan_login_display_container);
    }

    /**
     * Taps the send-code button of the screen and returns the code the server sent.
     */
    public static String sendCode(View root, final SignInService signIn) throws Exception {
        final String before = signIn.lastSmsCode();
        click(root, R.id.talvavan_login_virfy_number_btn);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signIn.lastSmsCode() != null && !signIn.lastSmsCode().equals(before);
            }
        });
        return signIn.lastSmsCode();
    }

    /**
     * Signs in an account with this phone (password abc123) through the login helper.
     */
    public static void logIn(SignInService signIn, String phone) throws Exception {
        signIn.addAccount(phone, "abc123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginHelper().loginByAccount(activity, phone, "abc123", true, false);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoggedIn();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
