/*
 * Checks the dog edition's article screens and their share action. DogScreens.open builds each
 * screen from an intent. The helpers read the first fragment's expandable list and inflate group
 * 0's header to get its title, so the first tab's data is checked without scrolling.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static oms.mmc.fortunetelling.fate.year_2020.mll.ArticleScreensTest.clearFileProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.PagerScrollerActivity;

@RunWith(RobolectricTestRunner.class)
public class DogArticlesTest {

    private static ExpandableListView shownList(FragmentActivity screen) {
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(0);
        return (ExpandableListView) fragment.getView().findViewById(R.id.mll_expandableListView);
    }

    private static String firstGroupText(ExpandableListView list) {
        return ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list)
                .findViewById(R.id.mll_ex_groupname)).getText().toString();
    }

    @Test
    public void yearGuideAndLuckScreensShowFourTabsOfArticles() {
        PagerScrollerActivity yannian = DogScreens.open(MllYannianActivity.class, new Intent());
        // Both screens use a four-page pager, and only the first fragment's list is read.
        assertEquals(4, yannian.viewPager.getAdapter().getCount());
        assertEquals("立春迎新", firstGroupText(shownList(yannian)));

        PagerScrollerActivity haoyun = DogScreens.open(MllHaoYunActivity.class, new Intent());
        assertEquals(4, haoyun.viewPager.getAdapter().getCount());
        assertEquals("客厅", firstGroupText(shownList(haoyun)));
    }

    @Test
    public void shareButtonSharesTheScreensPictureAndText() throws Exception {
        // File provider roots are cleared before the screen is opened. The share then has to
        // attach a stream, which is checked as non-null below.
        clearFileProviderRoots();
        PagerScrollerActivity yannian = DogScreens.open(MllYannianActivity.class, new Intent());

        yannian.shareButton.performClick();

        // The share button starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent. Its text
        // must be the first share text followed by the suffix string.
        Intent chooser = DogScreens.nextStarted(yannian);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(yannian.getResources().getStringArray(R.array.mll_share_text)[0] + yannian.getString(R.string.mll_share_hou_text),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void investmentAndReviewScreensShowOneArticle() {
        MllTouZiActivity touzi = DogScreens.open(MllTouZiActivity.class, new Intent());
        ExpandableListView list = shownList(touzi);
        // The investment screen shows three groups with the first already expanded. The review
        // screen is cast to FragmentActivity so its fragment can be read.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));

        Activity huigu = DogScreens.open(MllYuCeHuiGuActivity.class, new Intent());
        assertEquals("去年回顾", firstGroupText(shownList((FragmentActivity) huigu)));
    }
}
