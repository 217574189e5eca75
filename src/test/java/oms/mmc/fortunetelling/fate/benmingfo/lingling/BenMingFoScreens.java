package oms.mmc.fortunetelling.fate.benmingfo.lingling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import oms.mmc.Taps;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;

/**
 * Test helper: drives the patron Buddha screens of any edition (their layouts share the ids).
 */
public final class BenMingFoScreens {
    private BenMingFoScreens() {
    }

    public static <T extends Activity> T start(Class<T> screen, String extra, int value) {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent().putExtra(extra, value);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs a few frames; the glow on an opened page animates without end, so the clock must stop. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The page fragment of the consecration pager for a statue position. */
    public static View page(FragmentActivity pager, int position) {
        settle();
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position") == position && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("page " + position + " not shown");
    }

    public static boolean isOpen(FragmentActivity pager, int position) {
        return page(pager, position).findViewById(R.id.kaiguang_after_layout).getVisibility() == View.VISIBLE;
    }

    /** The next activity the screen started for a result, skipping other screens. */
    public static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (screen.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("nothing started for " + screen);
    }

    /** The pay screen answers with the result code for the params it was given. */
    public static void payAnswers(Activity host, ShadowActivity.IntentForResult payScreen, int resultCode) {
        shadowOf(host).receiveResult(payScreen.intent, resultCode, new Intent().putExtras(payScreen.intent));
        settle();
    }

    /** Fills the add-person form; the date is picked in its lunar popup, as a user does. */
    public static void fillPerson(Activity form, String name, String wish) {
        ((EditText) form.findViewById(R.id.gongde_name_edittext)).setText(name);
        ((EditText) form.findViewById(R.id.gongde_name_wish)).setText(wish);
        // the form has no endless animation: its frames run, so taps aren't held behind a layout
        ShadowChoreographer.setPaused(false);
        settle();
        Taps.tap(form.findViewById(R.id.gongde_user_time));
        settle();
        View picker = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
        Taps.tap(picker.findViewById(oms.mmc.R.id.oms_mmc_date_confirm));
    }

    public static int personsAt(Context context, int position) {
        int n = 0;
        for (PersonMap p : PersonStore.getAllPersons(context)) {
            if (String.valueOf(position).equals(p.getString("person_postion"))) {
                n++;
            }
        }
        return n;
    }
}
