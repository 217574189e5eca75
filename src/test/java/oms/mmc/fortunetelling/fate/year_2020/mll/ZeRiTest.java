/*
 * Walks the date-picking flow across three activities. A 宜 row starts the time chooser, whose
 * month grid fills the result list, and a row checkbox saves that day through CollectHelper. The
 * favourites activity reads the same store, and unticking there empties both its list and the
 * store. Leaving the favourites activity sets the static flag MllZeRiTimeChoose.needRefresh.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import static oms.mmc.fortunetelling.fate.year_2020.mll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.CollectHelper;

/**
 * 择吉: a 宜 item opens its month windows, a month shows its days, and a day saved as a favourite
 * shows in the favourites list, where removing it refreshes the day list on return.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeRiTest {

    /**
     * Measures and lays out the list at a fixed 1080 by 3000 pixels so it creates row views;
     * without this, getChildAt(0) has no row to click.
     */
    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
    }

    @Test
    public void dayOfAMonthIsSavedAndRemovedAsFavourite() throws Exception {
        MllZeRiActivity zeri = Robolectric.buildActivity(MllZeRiActivity.class).setup().visible().get();
        idle(800);
        ExpandableListView items = zeri.findViewById(R.id.mll_ze_exlistview);
        // The row comes straight from the adapter for group 1, child 0, with no convertView, so
        // the list never has to be expanded or laid out.
        View row = items.getExpandableListAdapter().getChildView(1, 0, false, null, items);
        row.findViewById(R.id.mml_ex_item_mid).performClick();
        Intent pick = shadowOf(zeri).getNextStartedActivity();
        assertEquals(MllZeRiTimeChoose.class.getName(), pick.getComponent().getClassName());

        MllZeRiTimeChoose days = Robolectric.buildActivity(MllZeRiTimeChoose.class, pick).setup().visible().get();
        // timeGroups is filled in later. Each round sleeps 50 ms and drains the main looper, for
        // at most 100 rounds (about 5 s); after that the size call below throws on the still-null
        // field.
        for (int i = 0; i < 100 && days.timeGroups == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(13, days.timeGroups.size());
        idle(1000);
        GridView months = days.findViewById(R.id.mll_zeri_time_gv);
        // Clicking the first month cell fills the result list with that month's days. Its count
        // must therefore equal timeGroups.get(0).size(), which must be non-zero so the checkbox
        // click below finds a row.
        months.performItemClick(months.getChildAt(0), 0, 0);
        ListView list = days.findViewById(R.id.mll_result_list);
        assertTrue(days.timeGroups.get(0).size() > 0);
        assertEquals(days.timeGroups.get(0).size(), list.getAdapter().getCount());
        days.findViewById(R.id.mll_zeri_chaxun).performClick();
        idle(1000);
        layOut(list);
        list.getChildAt(0).findViewById(R.id.collect_cb).performClick();
        idle(2000);
        assertEquals(1, CollectHelper.getCollectBeans(days, 0).size());

        MllCollectActivity saved = Robolectric.buildActivity(MllCollectActivity.class).setup().visible().get();
        idle(2000);
        ListView favourites = saved.findViewById(R.id.mll_collect_listview);
        assertEquals(1, favourites.getAdapter().getCount());
        layOut(favourites);
        favourites.getChildAt(0).findViewById(R.id.collect_cb).performClick();
        idle(3000);
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(0, CollectHelper.getCollectBeans(days, 0).size());
        saved.onBackPressed();
        // needRefresh is static, so its value outlives the activities and can still be read after
        // back is pressed.
        assertTrue(MllZeRiTimeChoose.needRefresh);
    }
}
