/*
 * Walks the 2020 article screens and checks that every page shows text. shownText reads what a
 * page displays, from either its expandable list or its article TextView. assertTabsShowText steps
 * through a paged screen's tabs, idling so each page builds its views before it is read.
 * clearFileProviderRoots is also imported by other tests and must run before a screen hands out
 * file URIs.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import static oms.mmc.fortunetelling.fate.year_2020.mll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.PagerScrollerActivity;

/**
 * The 2020 article screens: 年运 and 好运风水阵 with four tabs each, 投资指南, and 预测回顾 showing the
 * 回顾 texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    /** The text a page shows first: its first group's child, or its article when it has no groups. */
    static String shownText(Fragment page) {
        // The cast expects every page here to be an ArticleFragment; any other fragment type
        // throws ClassCastException.
        ArticleFragment article = (ArticleFragment) page;
        // A non-empty titles list means the page shows groups; the result joins group 0 and its
        // first child, e.g. "去年回顾:回顾上一年…", so an empty child gives a string ending in ":".
        if (article.titles != null && !article.titles.isEmpty()) {
            ExpandableListAdapter adapter = article.expandableListView.getExpandableListAdapter();
            return adapter.getGroup(0) + ":" + adapter.getChild(0, 0);
        }
        return ((TextView) page.getView().findViewById(R.id.mll_base_wenzhang)).getText().toString();
    }

    /** Every tab of a paged article screen shows text once selected. */
    static void assertTabsShowText(PagerScrollerActivity screen, int tabs) {
        // The adapter must hold exactly the expected number of tabs.
        assertEquals(tabs, screen.viewPager.getAdapter().getCount());
        for (int i = 0; i < tabs; i++) {
            screen.viewPager.setCurrentItem(i);
            idle(800);
            Fragment page = ((FragmentStatePagerAdapter) screen.viewPager.getAdapter()).getItem(i);
            String text = shownText(page);
            // Fails on blank text or on the trailing ":" of a group with an empty child; the
            // message names the tab.
            assertFalse("tab " + i, text.trim().isEmpty() || text.endsWith(":"));
        }
    }

    @Test
    public void yearAndLuckScreensShowTheirFourTabs() {
        assertTabsShowText(Robolectric.buildActivity(MllYannianActivity.class).setup().visible().get(), 4);
        assertTabsShowText(Robolectric.buildActivity(MllHaoYunActivity.class).setup().visible().get(), 4);
    }

    @Test
    public void investmentAndReviewShowTheirArticles() {
        FragmentActivity touzi = Robolectric.buildActivity(MllTouZiActivity.class).setup().visible().get();
        idle(800);
        // The investment screen's single content fragment is read through the same helper.
        assertFalse(shownText(touzi.getSupportFragmentManager().findFragmentById(R.id.mll_content_layout)).endsWith(":"));

        FragmentActivity huigu = Robolectric.buildActivity(MllYuCeHuiGuActivity.class).setup().visible().get();
        idle(800);
        String review = shownText(huigu.getSupportFragmentManager().findFragmentById(R.id.mll_content_layout));
        // The review text must begin with the group title, a colon and the start of its first
        // child.
        assertTrue(review, review.startsWith("去年回顾:回顾上一年"));
    }

    /** FileProvider keeps its roots in a static cache, which would still hold an earlier test's data dir. */
    public static void clearFileProviderRoots() throws Exception {
        // Reads the private static sCache field of the support FileProvider by reflection, then
        // clears the map in place.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void shareButtonOpensTheSystemShareSheetWithTheSectionText() throws Exception {
        clearFileProviderRoots();
        MllHaoYunActivity screen = Robolectric.buildActivity(MllHaoYunActivity.class).setup().visible().get();
        // The top bar's right button is the share action.
        screen.getTopBar().getRightButton().performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must begin with entry 1 of the share-text array.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                screen.getResources().getStringArray(R.array.year_2020_mll_share_text)[1]));
        // A stream extra means a file was attached, which relies on the roots cleared at the
        // start.
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }
}
