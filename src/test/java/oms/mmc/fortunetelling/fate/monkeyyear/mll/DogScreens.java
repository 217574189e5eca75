package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.robolectric.Robolectric;

import java.time.Duration;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;

/**
 * Shared steps of the dog almanac tests.
 */
final class DogScreens {
    private DogScreens() {
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(3000);
        return activity;
    }

    /** Saves a bought yearly item (index into productKeys2018) as the pay module does. */
    static void own(Activity activity, int item) {
        BasePayActivity.placeOrder(BasePayActivity.productKeys2018[item], activity);
    }

    /** Taps the icon of one main-grid cell. */
    static void tapGridItem(Activity main, int position) {
        GridView grid = main.findViewById(R.id.mml_main_gv);
        grid.getChildAt(position).findViewById(R.id.gv_img).performClick();
        idle(2000);
    }

    /** A press and release on a left-menu row, which reports the click when its ripple ends. */
    static void tapRow(Activity activity, int id) {
        View row = activity.findViewById(id);
        row.setPressed(true);
        row.setPressed(false);
        idle(2000);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
