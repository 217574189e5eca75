/*
 * Drives the chicken edition's consecration pager and add-person form through the shared screen
 * helpers. With "is_mark_done" set, page 0 is open and page 1 is closed; pressing page 1's button
 * leads through a confirm dialog to the pay screen. A saved Yaoshifo order opens page 2 on the
 * next start. On the form, the first person added at position 3 is stored. A second person leaves
 * a dialog showing, keeps the form open and leaves the count unchanged.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui;

import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.fillPerson;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.isOpen;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.page;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.personsAt;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.start;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import oms.mmc.Taps;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.BuddhaPayDialog;
import oms.mmc.pay.MMCPayActivity;

/**
 * Unlock rules of the chicken edition (BMF_KEY_CHICHEN, ChickenBuddhaPay); page 2 is the Yaoshifo page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChickenUnlockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pagesOpenByTaskOrSavedOrderOthersAskToPay() {
        // Committed before the pager starts; with it set, page 0 is expected open and page 1
        // closed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_mark_done", true).commit();
        BenMingFoKaiGuangActivity pager = start(BenMingFoKaiGuangActivity.class, "position", 0);
        assertTrue(isOpen(pager, 0));
        assertFalse(isOpen(pager, 1));
        page(pager, 1).findViewById(R.id.kaiguang_button).performClick();
        ((BuddhaPayDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_pay_quding).performClick();
        // This only checks that the pay screen was started for a result; no answer from it is
        // simulated here.
        startedForResult(pager, MMCPayActivity.class);

        // The order key names the Yaoshifo statue on page 2, and page 1 must stay closed because
        // one order opens only its own page.
        MeritPayBase.saveOrder(app, "mll_yaoshifo_17", null);
        pager = start(BenMingFoKaiGuangActivity.class, "position", 2);
        assertTrue(isOpen(pager, 2));
        assertFalse(isOpen(pager, 1));
    }

    @Test
    public void onlyTheFirstPersonOnAPageIsFree() {
        // Counted before adding, so the assertions hold whatever persons position 3 already has.
        int before = personsAt(app, 3);
        BenMingFoAddUserActivity form = start(BenMingFoAddUserActivity.class, "user_add_position", 3);
        fillPerson(form, "赵六", "学业进步");
        Taps.tap(form.findViewById(R.id.gongde_add_btn));
        assertEquals(before + 1, personsAt(app, 3));
        form = start(BenMingFoAddUserActivity.class, "user_add_position", 3);
        fillPerson(form, "钱七", "家宅平安");
        Taps.tap(form.findViewById(R.id.gongde_add_btn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertEquals(before + 1, personsAt(app, 3));
    }
}
