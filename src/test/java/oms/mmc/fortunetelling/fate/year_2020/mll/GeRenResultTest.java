/*
 * Checks the 个人运程 result screen for day pillar index 7. Unpaid, only group 1 shows its reading,
 * the other groups show the locked text, and the monthly tab shows its pay bar. A purchase through
 * MllMainActivityTest.payInChooser against the StandInServer then unlocks both tabs in place. page
 * finds a live fragment by type and child rebuilds a group's first row from the adapter, so each
 * read reflects the current paid state.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import static oms.mmc.fortunetelling.fate.year_2020.mll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.fragment.ExpandableResultFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.fragment.LiuyueFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PigPayDialog;
import oms.mmc.server.StandInServer;

/**
 * 个人运程 result of a day pillar: one group readable unpaid, the others and the monthly tab behind
 * the pay chooser; a purchase there shows them all.
 */
@RunWith(RobolectricTestRunner.class)
public class GeRenResultTest {
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(StandInServer.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Only fragments that still have a view count; if none matches, the test fails with the class
     * name.
     */
    private static <T extends Fragment> T page(MllGeRenResultActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static TextView child(MllGeRenResultActivity screen, int group) {
        ExpandableListView list = page(screen, ExpandableResultFragment.class).getView().findViewById(R.id.mll_expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Builds a fresh child view from the adapter instead of reading laid-out rows, so no
        // layout pass is needed.
        return adapter.getChildView(group, 0, true, null, list).findViewById(R.id.mll_ex_child_text);
    }

    @Test
    public void oneGroupIsReadableUntilAPurchaseShowsAll() throws Exception {
        // exras_index 7 selects the day pillar that the top bar must show as 辛未日.
        Intent intent = new Intent().putExtra("exras_index", 7);
        MllGeRenResultActivity screen = Robolectric.buildActivity(MllGeRenResultActivity.class, intent).setup().visible().get();
        idle(1500);
        assertEquals("辛未日", screen.getTopBar().getTopTextView().getText().toString());
        String locked = screen.getString(R.string.year_2020_mll_pay_content_pig);
        assertTrue(child(screen, 1).getText().toString().startsWith("辛未日生人"));
        // Groups 0 and 2 carry the locked placeholder string while group 1 is readable.
        assertEquals(locked, child(screen, 0).getText().toString());
        assertEquals(locked, child(screen, 2).getText().toString());
        // Tapping locked text opens the pay chooser; it is dismissed here without paying.
        child(screen, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PigPayDialog);
        ShadowDialog.getLatestDialog().dismiss();

        screen.viewPager.setCurrentItem(1);
        idle(1000);
        View months = page(screen, LiuyueFragment.class).getView();
        assertEquals(View.VISIBLE, months.findViewById(R.id.mll_liuyue_zhifu).getVisibility());
        months.findViewById(R.id.mll_ly_buy).performClick();
        // Paying from the monthly tab's buy button must keep the pager on tab 1 with both tabs
        // still present.
        MllMainActivityTest.payInChooser(screen, ShadowDialog.getLatestDialog());

        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals(2, screen.viewPager.getAdapter().getCount());
        months = page(screen, LiuyueFragment.class).getView();
        assertEquals(View.GONE, months.findViewById(R.id.mll_liuyue_zhifu).getVisibility());
        // After paying, the pay bar is gone and the text holds month readings such as 正月.
        assertTrue(((TextView) months.findViewById(R.id.mll_liuyue_text)).getText().toString().contains("正月"));
        screen.viewPager.setCurrentItem(0);
        idle(1000);
        assertTrue(child(screen, 0).getText().toString().startsWith("辛未日生人"));
        assertTrue(child(screen, 2).getText().toString().startsWith("辛未日生人"));

        // Back from this screen must start the main screen.
        screen.onBackPressed();
        assertEquals(MllMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
