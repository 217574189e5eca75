/*
 * Robolectric tests for the JsBridge object that WebBrowserActivity registers on its web view. A
 * page should open the login screen only while signed out and read the signed-in user as JSON. The
 * bridge should be removed when a link goes to another host and come back for the page's own host.
 * Login state comes from LoginTestSupport, whose server is started and whose login is restarted
 * before each test, and which is stopped once after all tests. Bridge methods are called by
 * reflection and only when marked @JavascriptInterface, so the tests reach the bridge as a page
 * would.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling;

import static com.velviria.talvavan.login.LoginTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velviria.talvavan.login.LoginTestSupport;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.fragment.LoginFragment;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.server.SignInService;

/**
 * A page in the app's web screen reaches the user and the login screen through the bridge the
 * screen registers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoJsonBridgeTest {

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

    /** Opens a page as the app's drawer does. */
    private static WebView openPage() {
        // openUrl only starts the browser screen; the started intent is taken from the application
        // shadow and used to build that screen.
        WebBrowserActivity.openUrl(RuntimeEnvironment.getApplication(), "http://m.vendor.example/Index/mll", "关于我们");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebBrowserActivity screen = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        return screen.findViewById(R.id.layout_webview);
    }

    /** What the opened page sees as JsBridge. */
    private static Object pageBridge() {
        return shadowOf(openPage()).getJavascriptInterface("JsBridge");
    }

    /** A page can call only the methods marked @JavascriptInterface on the object's class. */
    private static Object callAsPage(Object bridge, String name, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included. The first one with a matching
        // name that carries the annotation is invoked, and if none matches the test fails naming
        // the method.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError(name + " is not open to pages");
    }

    @Test
    public void pageOpensLoginOnlyWhenSignedOut() throws Exception {
        Object bridge = pageBridge();
        // While signed out, MMCLogin must start the login display with LoginFragment, and
        // getUserInfoJson must return an empty JSON object.
        callAsPage(bridge, "MMCLogin", "{}");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), login.getStringExtra("display_fragment_class"));
        assertEquals(0, ((JSONObject) callAsPage(bridge, "getUserInfoJson")).length());

        logIn(signIn, "13800000061");
        callAsPage(bridge, "MMCLogin", "{}");
        // Once signed in, the same call must start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageReadsTheUser() throws Exception {
        logIn(signIn, "13800000062");

        JSONObject user = (JSONObject) callAsPage(pageBridge(), "getUserInfoJson");

        // The userid and token must equal what LoginManager holds, the phone must be the one
        // logged in, and sex is expected to be 2.
        assertEquals(LoginManager.getInstance().getUserId2(), user.getString("userid"));
        assertEquals("13800000062", user.getString("mobilephone"));
        assertEquals(LoginManager.getInstance().getAccessToken(), user.getString("token"));
        assertEquals(2, user.getInt("sex"));
    }

    @Test
    public void aLinkToAnotherHostLeavesTheBridgeBehind() {
        WebView webView = openPage();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link to another host must remove the bridge, and a link back to the page's own host
        // must register it again.
        client.shouldOverrideUrlLoading(webView, "http://other.example/page");
        assertNull(shadowOf(webView).getJavascriptInterface("JsBridge"));
        client.shouldOverrideUrlLoading(webView, "http://m.vendor.example/Index/more");
        assertNotNull(shadowOf(webView).getJavascriptInterface("JsBridge"));
    }
}
