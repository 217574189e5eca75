/*
 * Checks the main screen's start-up requests against the config side of a StandInServer. A
 * parameter set on the server must reach OnlineParams and then the pay dialog's price. The held
 * version decides whether the update prompt shows, and its download must lead through the
 * unknown-sources setting to the installer. Each test opens a fresh main and idles past the
 * start-up delay before waiting on results.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import static oms.mmc.fortunetelling.fate.year_2020.mll.ArticleScreensTest.clearFileProviderRoots;
import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import oms.mmc.Taps;
import oms.mmc.common.OnlineParams;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.MllMainActivity;
import oms.mmc.server.StandInServer;
import oms.mmc.util.Logger;

/**
 * The pig main's start-up checks against the config service: its online parameters reach the
 * screens that read them, and its newest version decides the update prompt, whose download leads to
 * the install step.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideHelperTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(StandInServer.port());
    }

    @After
    public void stopServer() {
        // Logger.debugMode is static, so it is switched back off here to keep it from reaching
        // later tests.
        Logger.debugMode = false;
        server.stop();
    }

    /**
     * Each call builds a new main screen, so calling it twice in one test runs the start-up checks
     * twice.
     */
    private static MllMainActivity openMain() {
        MllMainActivity main = Robolectric.buildActivity(MllMainActivity.class).setup().visible().get();
        // the checks start one to five seconds after the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return main;
    }

    @Test
    public void heldPriceShowsInThePayDialog() throws Exception {
        server.getConfig().setParameter("PigPrice1", "38");
        // Debug mode lets the once-a-run request go out again in this test, past its cached answer.
        Logger.debugMode = true;
        MllMainActivity main = openMain();
        // Polls until the server's 38 is read back through OnlineParams; the empty default is what
        // it returns while the parameter is still missing.
        waitFor(() -> "38".equals(OnlineParams.getInstance().getParam(main, "PigPrice1", "")));

        // Cell 1's image opens the pay dialog, whose single-item price text must now carry the
        // held 38.
        Taps.tap(((GridView) main.findViewById(R.id.mml_main_gv)).getChildAt(1).findViewById(R.id.gv_img));
        TextView single = ShadowDialog.getLatestDialog().findViewById(R.id.mll_pay_dajia_01);
        assertTrue(single.getText().toString().contains("38"));
    }

    @Test
    public void onlyAnAppOlderThanTheHeldVersionIsPromptedToUpdate() throws Exception {
        MllMainActivity current = openMain();
        // The check writes SP_HAVE_UPDARE once it has compared versions; false there means the app
        // is not older, so no alert may appear.
        waitFor(() -> current.getSharedPreferences("oms_mmc_version_update", 0).contains("SP_HAVE_UPDARE"));
        assertFalse(current.getSharedPreferences("oms_mmc_version_update", 0).getBoolean("SP_HAVE_UPDARE", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Lowering the installed versionName to 0.9 makes it older than the held version, so the
        // second main must raise the prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(current.getPackageName()).versionName = "0.9";
        MllMainActivity older = openMain();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版运程内容更新。", shadowOf(prompt).getMessage().toString());

        // 下载 fetches the held package, then asks to allow installs and, once allowed, opens the installer
        clearFileProviderRoots();
        Taps.tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> shadowOf(older).peekNextStartedActivityForResult() != null);
        // The first activity started for a result is the unknown-sources settings screen; allowing
        // installs and returning RESULT_OK is what lets the installer intent follow.
        Intent settings = shadowOf(older).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(older.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(older).receiveResult(settings, Activity.RESULT_OK, null);
        // The installer is opened with ACTION_VIEW and the Android package MIME type.
        Intent install = shadowOf(older).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
