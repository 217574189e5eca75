/*
 * Robolectric tests of how the program starts. They cover the Application's pay, push and login
 * setup, the launcher's splash leading to the guide on the first run and to the free main after
 * that, the pay flow's login callback, and the version check run from GuideHelper. nextAfterSplash
 * builds the splash from the launch intent, runs the looper two seconds and returns the screen it
 * started. Calling it twice with the same intent therefore shows both the first start and a later
 * one.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velviria.push.core.PushManager;
import com.talvavan.pay.PayConfig;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import config.AppConfig;
import oms.mmc.fortunetelling.fate.pigyear.mailingling.PigYearLoginConfig;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllFreeMainAcitivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllGuideActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.WelcomeActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllPushHandler;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.GuideHelper;
import oms.mmc.server.StandInServer;
import oms.mmc.version.update.SharedPrefs;

/**
 * The program's start as the manifest declares it: the Application's steps, the launcher's splash,
 * and the guide on the first run and the free main after it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStepsRunAndTheLauncherShowsTheGuideThenTheFreeMain() {
        MllApplication app = (MllApplication) RuntimeEnvironment.getApplication();
        // By the time the test runs, the Application has turned anonymous pay off, set the product
        // id to its default and installed the program's own push handler and login service.
        assertFalse(AppConfig.anonymousPay);
        assertEquals(AppConfig.defaultProductId, AppConfig.productId);
        assertTrue(PushManager.getInstance().getPushHandler() instanceof MllPushHandler);
        assertTrue(LoginManager.getInstance().getLoginService() instanceof PigYearLoginConfig);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // The same launch intent gives the guide first and the free main second, so the splash's
        // choice depends on state left by the earlier run.
        assertEquals(MllGuideActivity.class.getName(), nextAfterSplash(launch));
        assertEquals(MllFreeMainAcitivity.class.getName(), nextAfterSplash(launch));
    }

    @Test
    public void payFlowLoginCallbackOpensTheLoginScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // PayConfig.login must return true and start the login display activity.
        assertTrue(PayConfig.login(activity));
        assertEquals(LoginDisplayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionCheckFromThePigGuideHelperFindsNoUpdateOnTheStandIn() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.port());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The flag is set to true first, so the loop can tell when the check has written
            // false.
            SharedPrefs.put(activity, "SP_HAVE_UPDARE", true);
            GuideHelper.checkUpdateAndStats(activity, false);
            // The check's answer arrives later. The loop runs the main looper one second at a time
            // and sleeps 50 ms between polls until the flag reads false or 20 seconds pass. The
            // assert after the loop turns a timeout into a failure.
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
            while (!Boolean.FALSE.equals(SharedPrefs.get(activity, "SP_HAVE_UPDARE", true))
                    && System.nanoTime() < deadline) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(50);
            }
            assertEquals(false, SharedPrefs.get(activity, "SP_HAVE_UPDARE", true));
        } finally {
            server.stop();
        }
    }

    private static String nextAfterSplash(Intent launch) {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Two seconds of looper time let the splash move on; it must then be finishing and have
        // started the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
