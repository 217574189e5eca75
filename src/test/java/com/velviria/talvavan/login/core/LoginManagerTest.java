/*
 * Exercises LoginManager's session handling against the test server that LoginTestSupport starts.
 * Each test either logs in or writes stored JSON directly, then calls restart() and checks what
 * the returned manager reports. setUp starts the server and restarts before every test, so no
 * session carries over from an earlier test. The server is stopped once, after the whole class.
 */
package com.velviria.talvavan.login.core;

import static com.velviria.talvavan.login.LoginTestSupport.context;
import static com.velviria.talvavan.login.LoginTestSupport.logIn;
import static com.velviria.talvavan.login.LoginTestSupport.restart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velviria.talvavan.login.LoginTestSupport;
import com.velviria.talvavan.login.account.LoginStorage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import oms.mmc.server.SignInService;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private SignInService signIn;

    @Before
    public void setUp() throws Exception {
        signIn = LoginTestSupport.startServer();
        restart();
    }

    @AfterClass
    public static void tearDown() {
        LoginTestSupport.stopServer();
    }

    @Test
    public void sessionSurvivesARestart() throws Exception {
        logIn(signIn, "13800000011");
        // getUserId2 is read before the restart so the live session's id can be compared with the
        // one the restarted manager reports.
        String userId = LoginManager.getInstance().getUserId2();

        LoginManager manager = restart();

        assertTrue(manager.isLoggedIn());
        assertEquals(userId, manager.getUserId());
        assertEquals("13800000011", manager.getPhone());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        logIn(signIn, "13800000012");

        LoginManager.getInstance().logout(context());

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertNull(LoginManager.getInstance().getAccessToken());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one sent by logout, and it carries talvavan_login_type 2; 0 is
        // only the default for a missing extra.
        assertEquals(2, broadcasts.get(broadcasts.size() - 1).getIntExtra("talvavan_login_type", 0));
        // A restart afterwards must not bring the session back, so logout has to clear what is
        // stored as well as the in-memory state.
        assertFalse(restart().isLoggedIn());
    }

    /**
     * The token counts until one hour before expire_in has passed since login_time.
     */
    @Test
    public void sessionLapsesAnHourBeforeExpireIn() throws Exception {
        long now = System.currentTimeMillis();
        // User info and token are written straight into LoginStorage instead of logging in, so
        // that login_time can be set in the past.
        LoginStorage.saveUserInfo(context(), "{\"user_center_id\":\"uc1\",\"phone\":\"13800000013\"}");

        // With expire_in 7200 and the one-hour margin, the session lasts 60 minutes: a login 59
        // minutes ago is still valid.
        LoginStorage.saveToken(context(), token(7200, now - 59 * 60 * 1000L));
        assertTrue(restart().isLoggedIn());

        // A login 61 minutes ago is past the 60-minute window, so the restarted manager reports
        // signed out and no user id, even though user info is still stored.
        LoginStorage.saveToken(context(), token(7200, now - 61 * 60 * 1000L));
        LoginManager manager = restart();
        assertFalse(manager.isLoggedIn());
        assertNull(manager.getUserId2());
    }

    /**
     * Builds the token JSON that LoginStorage.saveToken takes, with fixed access and refresh
     * strings and the given expiry and login time.
     */
    private static String token(long expireIn, long loginTime) throws Exception {
        return new JSONObject().put("access_token", "a").put("expire_in", expireIn)
                .put("refresh_token", "r").put("login_time", loginTime).toString();
    }
}
