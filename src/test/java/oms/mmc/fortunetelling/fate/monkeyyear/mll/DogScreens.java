package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static oms.mmc.Taps.tap;
import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.server.PayHost;

/**
 * Shared steps of the dog almanac tests.
 */
public final class DogScreens {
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
        tap(grid.getChildAt(position).findViewById(R.id.gv_img));
        idle(2000);
    }

    /** A tap on a left-menu row, which reports the click when its ripple ends. */
    static void tapRow(Activity activity, int id) {
        tap(activity.findViewById(id));
        idle(2000);
    }

    /**
     * Confirms the pay dialog on screen, lets the pay screen ask the stand-in host (paid only if
     * asked) and hands its result back to the host screen, as the system does.
     */
    public static void payThroughTheDialog(Activity host, boolean paidAnswer) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.mll_confirm_but).performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).clearNextStartedActivities();
        final MMCPayActivity screen = Robolectric.buildActivity(MMCPayActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(oms.mmc.R.id.com_velviria_pay_duct_money)).getText().length() > 0);
        if (paidAnswer) {
            PayHost.answerNextPaid();
        }
        screen.findViewById(oms.mmc.R.id.com_velviria_pay_button).performClick();
        waitFor(() -> screen.isFinishing() || screen.findViewById(oms.mmc.R.id.com_velviria_pay_load_layout).getVisibility() == View.GONE);
        if (!screen.isFinishing()) {
            screen.onBackPressed();
        }
        shadowOf(host).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(2000);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
