/*
 * Robolectric tests for the free main screen. A birth date saved in the freeMain preferences
 * should open the personal result for the saved day index. The upgrade button should pay and lead
 * to the full main screen, and the left menu's master row should open the master page. A
 * StandInServer is started before and stopped after each test for the pay flow.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static oms.mmc.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MllFreeMainAcitivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(StandInServer.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedBirthDateOpensTheFreeResultAndUpgradeLeadsToTheFullMain() throws Exception {
        // Seeds the saved date text and the day index the free screen reads, so the next button
        // can open the result without the picker. commit writes them before the screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("freeMain", Context.MODE_PRIVATE).edit()
                .putString("free_date_string", "1990年5月20日 8时").putInt("free_date_rizhu", 10).commit();
        MllFreeMainAcitivity free = DogScreens.open(MllFreeMainAcitivity.class, new Intent());

        tap(free.findViewById(R.id.mll_free_time_next));
        DogScreens.idle(2000);
        Intent result = DogScreens.nextStarted(free);
        assertEquals(MllGeRenResultActivity.class.getName(), result.getComponent().getClassName());
        // The started result must carry the index taken from the preferences, 10 here.
        assertEquals(10, result.getIntExtra("exras_index", -1));

        // The upgrade tap shows the pay dialog. After a paid answer, a yearly purchase must be
        // stored, the full main screen started and the free screen finishing.
        tap(free.findViewById(R.id.mll_free_shengji));
        DogScreens.payThroughTheDialog(free, true);

        assertTrue(BasePayActivity.hasAnyYearlyPurchase(free));
        assertEquals(MllMainActivity.class.getName(), DogScreens.nextStarted(free).getComponent().getClassName());
        assertTrue(free.isFinishing());
    }

    @Test
    public void masterRowOpensTheDogMasterPage() {
        MllFreeMainAcitivity free = DogScreens.open(MllFreeMainAcitivity.class, new Intent());

        DogScreens.tapRow(free, R.id.mll_left_menu_gyds);

        assertEquals(MllDaShiJieShaoActivity.class.getName(), DogScreens.nextStarted(free).getComponent().getClassName());
    }
}
