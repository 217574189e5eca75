package oms.mmc.fortunetelling.fate.pigyear.mailingling;

import static com.velviria.talvavan.login.LoginTestSupport.context;
import static com.velviria.talvavan.login.LoginTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velviria.talvavan.login.LoginTestSupport;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.fragment.LoginFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.server.SignInService;

@RunWith(RobolectricTestRunner.class)
public class UserInfoJsonBridgeTest {

    private SignInService signIn;

    private final UserInfoJsonBridge bridge = new UserInfoJsonBridge() {
        {
            context = RuntimeEnvironment.getApplication();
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
    public void opensLoginOnlyWhenSignedOut() throws Exception {
        bridge.MMCLogin("{}");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), login.getStringExtra("display_fragment_class"));
        assertEquals(0, bridge.getUserInfoJson().length());

        logIn(signIn, "13800000061");
        bridge.MMCLogin("{}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void givesThePageTheUser() throws Exception {
        logIn(signIn, "13800000062");

        JSONObject user = bridge.getUserInfoJson();

        assertEquals(LoginManager.getInstance().getUserId2(), user.getString("userid"));
        assertEquals("13800000062", user.getString("mobilephone"));
        assertEquals(LoginManager.getInstance().getAccessToken2(), user.getString("token"));
        assertEquals(2, user.getInt("sex"));
    }
}
