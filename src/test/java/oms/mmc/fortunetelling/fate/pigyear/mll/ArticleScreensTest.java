/*
 * Builds each pig article activity and checks that every pager tab, or the single content
 * fragment, shows text. shownText reads either the first group and child of an ArticleFragment's
 * expandable list, as "group:child", or the plain text view. A blank result, or one ending in ":",
 * counts as missing. assertTabsShowText applies that check to pager screens and
 * assertArticleShowsText to screens with one fragment. idle, shared from MllMainActivityTest,
 * advances the main looper so content has arrived before anything is read.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import static oms.mmc.Taps.tap;
import static oms.mmc.fortunetelling.fate.pigyear.mll.MllMainActivityTest.idle;
import static oms.mmc.fortunetelling.fate.year_2020.mll.ArticleScreensTest.clearFileProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.PagerScrollerActivity;

/**
 * Pig article screens (年运, 好运风水阵, 投资指南, 预测回顾) and 生肖运程's grid, result and 大揭说 show
 * their texts; the share button shares the pig text.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    /**
     * The page must be an ArticleFragment, or the cast throws ClassCastException.
     */
    private static String shownText(Fragment page) {
        ArticleFragment article = (ArticleFragment) page;
        // A non-empty groupTitles means the article is shown as an expandable list. Otherwise
        // mll_base_wenzhang holds the whole text.
        if (article.groupTitles != null && !article.groupTitles.isEmpty()) {
            ExpandableListAdapter adapter = article.listView.getExpandableListAdapter();
            // An empty first child gives, for example, "Title:", which the callers treat as
            // missing text.
            return adapter.getGroup(0) + ":" + adapter.getChild(0, 0);
        }
        return ((TextView) page.getView().findViewById(R.id.mll_base_wenzhang)).getText().toString();
    }

    private static void assertTabsShowText(PagerScrollerActivity screen, int tabs) {
        idle(800);
        // The count is checked first, so a pager with fewer tabs fails here rather than inside the
        // loop.
        assertEquals(tabs, screen.viewPager.getAdapter().getCount());
        for (int i = 0; i < tabs; i++) {
            // Selecting the tab and then idling gives the pager time to create and lay out that
            // page before it is read.
            screen.viewPager.setCurrentItem(i);
            idle(800);
            String text = shownText(((FragmentStatePagerAdapter) screen.viewPager.getAdapter()).getItem(i));
            // The tab index is the failure message, so a failing run names the empty tab.
            assertFalse("tab " + i, text.trim().isEmpty() || text.endsWith(":"));
        }
    }

    private static void assertArticleShowsText(Class<? extends FragmentActivity> type) {
        FragmentActivity screen = Robolectric.buildActivity(type).setup().visible().get();
        idle(800);
        // The article fragment is the one in mll_content_layout. shownText's cast fails if another
        // fragment sits there.
        String text = shownText(screen.getSupportFragmentManager().findFragmentById(R.id.mll_content_layout));
        assertFalse(text.trim().isEmpty() || text.endsWith(":"));
    }

    @Test
    public void articleScreensShowTheirTexts() {
        assertTabsShowText(Robolectric.buildActivity(MllYannianActivity.class).setup().visible().get(), 4);
        assertTabsShowText(Robolectric.buildActivity(MllHaoYunActivity.class).setup().visible().get(), 4);
        assertArticleShowsText(MllTouZiActivity.class);
        assertArticleShowsText(MllYuCeHuiGuActivity.class);
    }

    @Test
    public void articleScreenShowsTheSameTextAfterARotation() {
        ActivityController<MllYuCeHuiGuActivity> controller =
                Robolectric.buildActivity(MllYuCeHuiGuActivity.class).setup().visible();
        idle(800);
        String before = shownText(controller.get().getSupportFragmentManager().findFragmentById(R.id.mll_content_layout));
        // recreate destroys and rebuilds the activity as a configuration change does. The text
        // read afterwards therefore comes from a rebuilt fragment.
        controller.recreate();
        idle(800);
        String after = shownText(controller.get().getSupportFragmentManager().findFragmentById(R.id.mll_content_layout));
        assertFalse(after.trim().isEmpty() || after.endsWith(":"));
        // Checking non-empty first keeps two equally empty texts from passing the equality check.
        assertEquals(before, after);
    }

    @Test
    public void zodiacGridOpensItsResultAndTheReveal() {
        MllShengXiaoYunChenActivity screen = Robolectric.buildActivity(MllShengXiaoYunChenActivity.class,
                new Intent().putExtra("isamin", true)).setup().visible().get();
        // Two seconds of looper time let the grid fill before its adapter count is read.
        idle(2000);
        GridView grid = screen.findViewById(R.id.mml_shengxiao_gv);
        // The grid must hold exactly 12 entries before a cell is clicked.
        assertEquals(12, grid.getAdapter().getCount());
        // Clicks position 1 with id 1, passing the child view the grid laid out at that position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle(1500);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(MllShengXiaoResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is built from the very intent the grid started, extras included, and
        // must show 4 tabs with text.
        assertTabsShowText(Robolectric.buildActivity(MllShengXiaoResultActivity.class, result).setup().visible().get(), 4);

        screen.findViewById(R.id.mll_sxyc_dajieshuo).performClick();
        // The reveal screen is built from the intent the button started, and must also show 4 tabs
        // with text.
        assertTabsShowText(Robolectric.buildActivity(MllShengXiaoDaJieShuoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get(), 4);
    }

    @Test
    public void shareButtonSharesThePigText() throws Exception {
        // Uses the year_2020 test's helper, and runs before the screen is built.
        clearFileProviderRoots();
        MllYannianActivity screen = Robolectric.buildActivity(MllYannianActivity.class).setup().visible().get();
        idle(800);
        tap(screen.getTopBar().getRightButton());
        // The started intent wraps the actual send intent in EXTRA_INTENT, as a chooser does, so
        // the text is read from that inner intent.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Expected text is the first entry of mll_share_text_pig followed directly by
        // mll_share_hou_text_pig, with no separator.
        assertEquals(screen.getResources().getStringArray(R.array.mll_share_text_pig)[0]
                + screen.getString(R.string.mll_share_hou_text_pig), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
