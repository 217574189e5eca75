/*
 * Starts a real online parameter fetch and pumps the main looper until its callback fires or
 * twenty seconds pass. It then checks that a price lookup still yields its default when no server
 * value arrived.
 */
package oms.mmc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import config.AppConfig;
import oms.mmc.util.Logger;

@RunWith(RobolectricTestRunner.class)
public class OnlineParamsTest {

    @Test
    public void pricesKeepTheirDefaultsWhenTheServerIsOutOfReach() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Debug mode lets this request run even when an earlier test of the run already fetched.
        Logger.debugMode = true;
        final boolean[] finished = {false};
        OnlineParams.getInstance().fetchWithCallback(context, AppConfig.productId, new OnlineParams.Callback() {
            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        // Each round idles the main looper for up to a second, so a callback posted there can run,
        // then sleeps 50 ms so work on other threads can progress.
        while (!finished[0] && System.nanoTime() < deadline) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // Reset before the assertions, so a failing assertion doesn't leave debug mode on for
        // later tests.
        Logger.debugMode = false;
        assertTrue(finished[0]);
        assertEquals("35", OnlineParams.getInstance().getParam(context, "PigPrice1", "35"));
    }
}
