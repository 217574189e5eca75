/*
 * Launches each edition's main activity, taps two fixed views and checks which activity class each
 * tap started, then, if asked, taps the older-edition entry and checks that target as well. check
 * drives one edition. next taps a view and hands off to started, which runs the main looper and
 * reads the application's queue of started activities. Each tap must be followed by exactly one
 * read of that shared queue, or a later assertion would see an earlier intent.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import static oms.mmc.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Each edition's main opens its own Tai Sui and patron Buddha homes, and the drawer's older-edition
 * entry opens the previous edition's main: 2020 → pig → dog → chicken.
 */
@RunWith(RobolectricTestRunner.class)
public class EditionLinksTest {

    @Test
    public void mainsOpenTheirTempleModulesAndThePreviousEdition() throws Exception {
        // The four calls walk the chain from newest to oldest edition. The last one passes 0 and
        // null because it checks no older entry.
        check(oms.mmc.fortunetelling.fate.year_2020.mll.MllMainActivity.class,
                oms.year_2020.fortunetelling.hexagramssign.baitaisui.MainActivity.class,
                oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui.BenMingFoMainActivity.class,
                oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R.id.mll_left_menu_hg2019_pig,
                oms.mmc.fortunetelling.fate.pigyear.mll.MllMainActivity.class);
        check(oms.mmc.fortunetelling.fate.pigyear.mll.MllMainActivity.class,
                oms.pigyear.fortunetelling.hexagramssign.baitaisui.MainActivity.class,
                oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui.BenMingFoMainActivity.class,
                oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R.id.mll_left_menu_hg2018_chicken,
                oms.mmc.fortunetelling.fate.monkeyyear.mll.MllMainActivity.class);
        check(oms.mmc.fortunetelling.fate.monkeyyear.mll.MllMainActivity.class,
                oms.mmc.fortunetelling.hexagramssign.baitaisui.MainActivity.class,
                oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui.BenMingFoMainActivity.class,
                oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R.id.mll_left_menu_hg2018_chicken,
                oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivity.class);
        check(oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivity.class,
                oms.chicken.fortunetelling.hexagramssign.baitaisui.MainActivity.class,
                oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui.BenMingFoMainActivity.class,
                0, null);
    }

    private static void check(Class<? extends Activity> main, Class<?> taisui, Class<?> buddha,
                              int olderEntry, Class<?> olderMain) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        Activity activity = Robolectric.buildActivity(main).setup().get();
        // Both ids come from the pigyear library's R class, yet they are looked up on every
        // edition's screen, whichever main is passed in.
        assertEquals(taisui.getName(), next(activity, oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R.id.mll_taisui));
        assertEquals(buddha.getName(), next(activity, oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R.id.mll_bmf));
        // A null olderMain skips the drawer tap, and olderEntry is then never read, which is why
        // the last call can pass 0.
        if (olderMain != null) {
            tap(activity.findViewById(olderEntry));
            assertEquals(olderMain.getName(), started());
        }
    }

    private static String next(Activity activity, int id) {
        tap(activity.findViewById(id));
        return started();
    }

    private static String started() {
        // Running the main looper for a second lets any start that a click posted to the handler
        // take place before the queue is read. If nothing was started, getNextStartedActivity
        // returns null and the chained getComponent throws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
