/*
 * Checks that a restore brings a paid order back from the server after the local order database is
 * deleted. A StandInServer is started before and stopped after each test. buyFirstItem makes the
 * purchase against it, and restore reports that it has ended only through the Enableable it is
 * given.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.purchase;

import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.IOException;

import oms.mmc.common.Enableable;
import oms.mmc.fortunetelling.fate.pigyear.mailingling.pay.PigYearPayHelperTest;
import oms.mmc.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestorePurchasesTest {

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
    public void restoreBringsBackAPaidOrderAfterTheLocalStoreIsCleared() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        PigYearPayHelperTest.buyFirstItem(host, true);
        // Deleting the order database removes the local record, so hasProduct must be false before
        // restore runs.
        host.deleteDatabase("oms_mmc_order.db");
        assertFalse(PayServiceBase.hasProduct(host, 0));
        final boolean[] done = new boolean[1];

        // The wait below ends only once restore calls setClickable(true); a call with false leaves
        // it waiting.
        new RestorePurchases(host).restore(new Enableable() {
            @Override
            public void setClickable(boolean b) {
                done[0] = b;
            }
        });
        waitFor(() -> done[0]);

        assertTrue(PayServiceBase.hasProduct(host, 0));
    }
}
