/*
 * Launches the launcher activity and up to two further screens it starts, printing for each screen
 * its class name and every visible, non-empty text. The loop gets the launch intent from the
 * package manager, builds the activity that intent names and lets the main looper run for three
 * seconds. It then follows the next started activity, and stops after three screens or once
 * nothing was started. The server is stopped in finally, so an exception on any screen still
 * releases it.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import oms.mmc.server.StandInServer;

/**
 * Starts the program in its host as a user does: the manifest's Application and launcher, with the
 * stand-in server running, and prints what the first screens show (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.port());
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // intent becomes null when a screen starts nothing, which ends the loop early. For
            // example, a launcher that starts nothing prints one line.
            for (int screen = 0; screen < 3 && intent != null; screen++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                StringBuilder texts = new StringBuilder();
                collect(activity.getWindow().getDecorView(), texts);
                System.out.println("[" + activity.getClass().getName() + "]" + texts);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with its whole subtree, including children that are
        // themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text gets the prefix " | ", so a screen with texts A and B prints "[Name] | A |
            // B".
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
