/*
 * Checks that a guarded button stays unclickable for six hours after a click whose time is stored
 * under its key in the default shared preferences. The shared click counter shows which clicks got
 * through.
 */
package oms.mmc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayButtonGuardTest {
    private final int[] clicks = {0};
    private final View.OnClickListener counter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicks[0]++;
        }
    };

    /**
     * Each call wraps a fresh button with the same key, so the new button reads the time stored by
     * earlier clicks.
     */
    private Button menuButton(Context context) {
        Button button = new Button(context);
        PayButtonGuard.create(button, "mll_sxyc_menu_pig").setClickListener(counter);
        return button;
    }

    @Test
    public void restoreButtonStaysLockedForSixHoursAfterARestore() {
        Context context = RuntimeEnvironment.getApplication();
        Button button = new Button(context);
        PayButtonGuard guard = PayButtonGuard.create(button, "mll_sxyc_menu_pig");
        guard.setClickListener(counter);
        button.performClick();
        assertEquals(1, clicks[0]);
        guard.setClickable(true);

        Button soon = menuButton(context);
        assertFalse(soon.isClickable());
        soon.performClick();
        assertEquals(1, clicks[0]);

        // Backdating the stored time by exactly six hours makes the next new button clickable
        // again, so the counter reaches 2.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("mll_sxyc_menu_pig", System.currentTimeMillis() - 6 * 60 * 60 * 1000L).commit();
        menuButton(context).performClick();
        assertEquals(2, clicks[0]);
    }
}
