/*
 * Walks the 择日 flow across three screens: the item list, the day chooser and the favourites list.
 * Each screen is built from the intent the previous one starts. Favourites are checked through
 * CollectManager, so the day saved on the chooser is what MllCollectActivity lists and then
 * removes.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import static oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.ZeRiListAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.CollectManager;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;

/**
 * 择日: a 宜 item leads to the days of the chosen months, one of them is kept as a favourite, and the
 * favourites list drops it again when it is unchecked.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeRiTest {

    @Test
    public void chosenDayIsKeptAndRemovedFromFavourites() throws Exception {
        FragmentActivity zeri = Robolectric.buildActivity(MllZeRiActivity.class).setup().get();
        idle(300);
        ExpandableListView groups = zeri.findViewById(R.id.mll_ze_exlistview);
        // Group 0 is 婚姻. Clicking its first child's left part starts the chooser with exras_title
        // 0#0#0, which the chooser titles 宜:嫁娶.
        assertEquals("婚姻", ((TextView) groups.getExpandableListAdapter().getGroupView(0, true, null, groups)
                .findViewById(R.id.mll_zeri_title)).getText().toString());
        View row = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        row.findViewById(R.id.mml_ex_item_left).performClick();
        Intent choose = shadowOf(zeri).getNextStartedActivity();
        assertEquals("0#0#0", choose.getStringExtra("exras_title"));

        MllZeRiTimeChoose days = Robolectric.buildActivity(MllZeRiTimeChoose.class, choose).setup().get();
        // The loop lets up to about 3 s of real time pass, running the main looper every 10 ms,
        // until timeGroups is filled. If it never fills, the checks below fail on null.
        for (int i = 0; i < 300 && days.timeGroups == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("宜:嫁娶", days.getTopBar().getTopTextView().getText().toString());
        assertEquals(12, days.timeGroups.size());
        GridView months = days.findViewById(R.id.mll_zeri_time_gv);
        // Clicking month cell 0 and then the query button fills the result list with the days of
        // group 0.
        months.performItemClick(months.getChildAt(0), 0, 0);
        days.findViewById(R.id.mll_zeri_chaxun_chicken).performClick();
        idle(600);
        ListView list = days.findViewById(R.id.mll_result_list);
        assertEquals(days.timeGroups.get(0).size(), list.getAdapter().getCount());
        ZeRiBean first = ((ZeRiListAdapter) list.getAdapter()).getZeRiList().get(0);
        // No day listed for 宜:嫁娶 may have 嫁娶 among its 忌 items, and each date must fall in the
        // first month's range. yyyy-MM-dd strings sort in date order, so 2017-02-03 compares
        // between 2017-01-28 and 2017-02-25.
        for (ZeRiBean d : days.timeGroups.get(0)) {
            assertFalse(d.getJi().contains("嫁娶"));
            assertTrue(d.getTime().compareTo("2017-01-28") >= 0 && d.getTime().compareTo("2017-02-25") <= 0);
        }

        // The 月建 line follows the day, so a month's days show more than the two values of a month's halves.
        java.util.Set<String> yuejian = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            yuejian.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.mll_zeri_result_yuejian_content)).getText().toString());
        }
        assertTrue(yuejian.toString(), yuejian.size() > 2);

        View dayRow = list.getAdapter().getView(0, null, list);
        // Checking the first row's box saves that day. CollectManager is queried with the bean's
        // id minus one and two zero arguments, the same call used after removal.
        dayRow.findViewById(R.id.collect_cb).performClick();
        idle(1000);
        assertTrue(CollectManager.isCollected(days, first.getId() - 1, 0, 0));

        FragmentActivity saved = Robolectric.buildActivity(MllCollectActivity.class).setup().get();
        idle(300);
        ListView favourites = saved.findViewById(R.id.mll_collect_listview);
        // The favourites list must hold only the saved day. Its date text must equal the first
        // space-separated word of the chooser row's date text.
        assertEquals(1, favourites.getAdapter().getCount());
        View savedRow = favourites.getAdapter().getView(0, null, favourites);
        assertEquals(((TextView) dayRow.findViewById(R.id.mll_zeri_result_gongli)).getText().toString().split(" ")[0],
                ((TextView) savedRow.findViewById(R.id.mll_zeri_result_gongli)).getText().toString());
        // Unchecking the box in the favourites list must empty that same adapter and clear the
        // saved entry.
        savedRow.findViewById(R.id.collect_cb).performClick();
        idle(1500);
        assertEquals(0, favourites.getAdapter().getCount());
        assertFalse(CollectManager.isCollected(days, first.getId() - 1, 0, 0));
    }
}
