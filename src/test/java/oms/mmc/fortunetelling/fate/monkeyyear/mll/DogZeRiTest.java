/*
 * Robolectric tests for day selection. A helper opens the day-choosing screen from the first child
 * of the item list, picks the first month and runs the query. The tests then check the listed days
 * and the favourites store. CollectUtil is read after check-box clicks to confirm that a checked
 * day is saved and an unchecked one is removed.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static oms.mmc.pay.MMCPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.CollectUtil;

@RunWith(RobolectricTestRunner.class)
public class DogZeRiTest {

    /** Opens 择日, taps 宜 婚姻 嫁娶 and the first month, then runs the query. */
    private static MllZeRiTimeChoose firstMonthOfWedding() throws InterruptedException {
        MllZeRiActivity zeri = DogScreens.open(MllZeRiActivity.class, new Intent());
        ExpandableListView items = zeri.findViewById(R.id.mll_ze_exlistview);
        // getChildView builds the row for group 0, child 0 straight from the adapter, so no group
        // has to be expanded. The row's left part starts the day screen, whose title extra is then
        // checked.
        View row = items.getExpandableListAdapter().getChildView(0, 0, false, null, items);
        row.findViewById(R.id.mml_ex_item_left).performClick();
        Intent opened = DogScreens.nextStarted(zeri);
        assertEquals("0#0#0", opened.getStringExtra("exras_title"));

        final MllZeRiTimeChoose days = DogScreens.open(MllZeRiTimeChoose.class, opened);
        final GridView months = days.findViewById(R.id.mll_zeri_time_gv);
        final View query = days.findViewById(R.id.mll_zeri_chaxun);
        // The query button becomes clickable once a month is selected. The click on the first
        // month cell is retried inside waitFor until the button reports clickable, so a click made
        // before the grid is ready is simply tried again.
        waitFor(() -> {
            if (!query.isClickable()) {
                months.performItemClick(months.getChildAt(0), 0, 0);
            }
            return query.isClickable();
        });
        query.performClick();
        DogScreens.idle(1000);
        return days;
    }

    @Test
    public void monthQueryListsItsDaysWithoutTheAvoidedOnes() throws Exception {
        MllZeRiTimeChoose days = firstMonthOfWedding();
        ListView list = days.findViewById(R.id.mll_result_list);

        // The first month must list more than 20 days, and no row's avoid text may contain the
        // term of the picked item.
        assertTrue(list.getAdapter().getCount() > 20);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String ji = ((TextView) row.findViewById(R.id.mll_zeri_result_ji_content)).getText().toString();
            assertTrue(ji, !ji.contains("嫁娶"));
        }
        View first = list.getAdapter().getView(0, null, list);
        // The first row's solar date text must start with the month expected for the first grid
        // cell.
        assertTrue(((TextView) first.findViewById(R.id.mll_zeri_result_gongli)).getText().toString().startsWith("2018年2月"));
    }

    @Test
    public void checkedDayIsKeptInFavouritesUntilUnchecked() throws Exception {
        MllZeRiTimeChoose days = firstMonthOfWedding();
        ListView list = days.findViewById(R.id.mll_result_list);
        // getChildAt(0) is the first visible row; clicking its check box must leave exactly one
        // entry in CollectUtil for argument 0.
        list.getChildAt(0).findViewById(R.id.collect_cb).performClick();
        DogScreens.idle(1000);
        assertEquals(1, CollectUtil.getCollectBeans(days, 0).size());

        // The top bar's second right button opens the favourites screen, which must list the one
        // saved day.
        days.getTopBar().getRightButton2().performClick();
        Intent opened = DogScreens.nextStarted(days);
        MllCollectActivity saved = DogScreens.open(MllCollectActivity.class, opened);
        ListView kept = saved.findViewById(R.id.mll_collect_listview);
        assertEquals(1, kept.getAdapter().getCount());

        // Unchecking the row in the favourites list must drop it from the list adapter and from
        // the store.
        kept.getChildAt(0).findViewById(R.id.collect_cb).performClick();
        DogScreens.idle(2000);
        assertEquals(0, kept.getAdapter().getCount());
        assertEquals(0, CollectUtil.getCollectBeans(saved, 0).size());
    }
}
