/*
 * Runs the 2020 edition's screens end to end: the main grid of six statue cards, its merit button
 * and bottom link, the pager's pay flow, the add-person form and the incense picker. Pay answers
 * are faked by handing the pay screen's own intent back to the host with a chosen result code.
 * Code 1001 opens the page or stores the person, while 1002 leaves the page closed. Merit totals
 * are read from MeritPayBase, and the merit screen shows the same total followed by a suffix
 * string.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui;

import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.fillPerson;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.isOpen;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.page;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.payAnswers;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.personsAt;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.start;
import static oms.mmc.fortunetelling.fate.benmingfo.lingling.BenMingFoScreens.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import oms.mmc.Taps;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.BuddhaPayDialog;
import oms.mmc.pay.MMCPayActivity;

/**
 * The patron Buddha jobs of the 2020 edition, through its screens and its pay module.
 */
@RunWith(RobolectricTestRunner.class)
public class BenMingFoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gridOpensEachStatuePageAndTheMeritScreen() {
        BenMingFoMainActivity main = start(BenMingFoMainActivity.class, "unused", 0);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        // getView builds the card for index 3 directly; clicking its statue layout must start the
        // pager with 3 as "position".
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.layout_foxiang).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BenMingFoKaiGuangActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("position", -1));
        // The merit button on the card at index 5 is clicked, and it must start the merit screen.
        grid.getAdapter().getView(5, null, grid).findViewById(R.id.main_gongde_btn).performClick();
        assertEquals(BenMingFoHuChiGongDeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomLinkOffersTheYearPackWhileNotOwned() {
        BenMingFoMainActivity main = start(BenMingFoMainActivity.class, "unused", 0);
        TextView link = (TextView) main.findViewById(R.id.botton_spannablestring);
        // The first clickable span is invoked directly. It must set the "from_fo_or_taisui"
        // preference and show a dialog while the main screen stays open.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        spans[0].onClick(link);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("from_fo_or_taisui", false));
        assertFalse(main.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void statuePageOpensOnlyAfterAPaidAnswer() {
        BenMingFoKaiGuangActivity pager = start(BenMingFoKaiGuangActivity.class, "position", 1);
        assertFalse(isOpen(pager, 1));
        page(pager, 1).findViewById(R.id.kaiguang_button).performClick();
        BuddhaPayDialog confirm = (BuddhaPayDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_pay_quding).performClick();
        // Code 1002 is answered first; the page must stay closed, and its button can be pressed
        // again.
        payAnswers(pager, startedForResult(pager, MMCPayActivity.class), 1002);
        assertFalse(isOpen(pager, 1));

        page(pager, 1).findViewById(R.id.kaiguang_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_quding).performClick();
        // After a 1001 answer the page opens and the merit total reads 100. The fresh starts that
        // follow show that page 1 stays open across screens while page 2 does not.
        payAnswers(pager, startedForResult(pager, MMCPayActivity.class), 1001);
        assertTrue(isOpen(pager, 1));
        assertEquals(100, MeritPayBase.getMeritTotal(app));
        assertTrue(isOpen(start(BenMingFoKaiGuangActivity.class, "position", 1), 1));
        assertFalse(isOpen(start(BenMingFoKaiGuangActivity.class, "position", 2), 2));
    }

    @Test
    public void firstPersonOnAPageIsFreeTheNextIsPaid() {
        // Measured before adding, so the counts hold whatever persons position 2 already has.
        int before = personsAt(app, 2);
        BenMingFoAddUserActivity form = start(BenMingFoAddUserActivity.class, "user_add_position", 2);
        fillPerson(form, "李四", "平安喜乐");
        Taps.tap(form.findViewById(R.id.gongde_add_btn));
        // 102 is the result code the form sets when it stores the free first person.
        assertEquals(102, shadowOf(form).getResultCode());
        assertEquals(before + 1, personsAt(app, 2));

        BenMingFoAddUserActivity second = start(BenMingFoAddUserActivity.class, "user_add_position", 2);
        fillPerson(second, "王五", "身体健康");
        Taps.tap(second.findViewById(R.id.gongde_add_btn));
        // The second person isn't stored until the pay screen answers 1001; only then is the count
        // raised and the form finished.
        assertFalse(second.isFinishing());
        assertEquals(before + 1, personsAt(app, 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_quding).performClick();
        payAnswers(second, startedForResult(second, MMCPayActivity.class), 1001);
        assertEquals(before + 2, personsAt(app, 2));
        assertTrue(second.isFinishing());
    }

    @Test
    public void censerGivesDailyMeritAndThePickedIncenseShows() {
        BenMingFoKaiGuangActivity pager = start(BenMingFoKaiGuangActivity.class, "position", 0);
        page(pager, 0).findViewById(R.id.kaiguang_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_quding).performClick();
        payAnswers(pager, startedForResult(pager, MMCPayActivity.class), 1001);
        assertTrue(isOpen(pager, 0));
        // Two censer clicks follow: the first starts the incense picker, and across both clicks
        // the total must grow by exactly 5.
        int paid = MeritPayBase.getMeritTotal(app);
        ImageView censer = (ImageView) page(pager, 0).findViewById(R.id.kaiguang_before_xiang);
        censer.performClick();
        ShadowActivity.IntentForResult picker = startedForResult(pager, BenMingFoXiangActivity.class);
        censer.performClick();
        assertEquals(paid + 5, MeritPayBase.getMeritTotal(app));

        // The picker is built from the very intent the pager sent, so it sees the same extras.
        BenMingFoXiangActivity xiang = org.robolectric.Robolectric.buildActivity(BenMingFoXiangActivity.class,
                picker.intent).setup().get();
        ListView list = (ListView) xiang.findViewById(R.id.xiang_listview);
        // Picking the second list item must finish the picker with result 202. That result is then
        // delivered to the pager, whose censer must show the dalianhua drawable.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item2_xiang).performClick();
        assertEquals(202, shadowOf(xiang).getResultCode());
        shadowOf(pager).receiveResult(picker.intent, 202, shadowOf(xiang).getResultIntent());
        ImageView shown = (ImageView) page(pager, 0).findViewById(R.id.kaiguang_before_xiang);
        assertEquals(R.drawable.benmingfo_xiang_dalianhua, shadowOf(shown.getDrawable()).getCreatedFromResId());

        // The merit screen shows the total as a number followed by the gongde string resource; for
        // example, a paid total of 100 shows as "105" followed by that suffix.
        BenMingFoHuChiGongDeActivity merit = start(BenMingFoHuChiGongDeActivity.class, "unused", 0);
        assertEquals((paid + 5) + app.getString(R.string.year_2020_benmingfo_gongdexiang_gongde),
                ((TextView) merit.findViewById(R.id.tv_gongde)).getText().toString());
    }
}
