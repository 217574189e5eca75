/*
 * Drives the 年运指南 and 投资指南 screens under Robolectric and reads the article data their fragments
 * show. Each test builds its activity and lets 500 ms of main-looper time pass through the shared
 * idle helper before digging into fragment views by id. The list helper expects the fragment to
 * already have a view, since getView gives nothing before that.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import static oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * The article screens: 年运指南's four tabs and 投资指南's single article, built from the chicken
 * edition's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    private static ExpandableListView list(Fragment page) {
        return page.getView().findViewById(R.id.mll_expandableListView_chicken);
    }

    @Test
    public void yearGuideShowsItsFourTabs() {
        MllYannianActivity screen = Robolectric.buildActivity(MllYannianActivity.class).setup().get();
        idle(500);
        assertEquals(4, screen.viewPager.getAdapter().getCount());
        assertEquals("鸡年年运指南", screen.getTopBar().getTopTextView().getText().toString());

        // The fragment manager's list is indexed here in page order, and the first page's first
        // group is expected to be open without any tap.
        ArticleFragment lichun = (ArticleFragment) screen.getSupportFragmentManager().getFragments().get(0);
        ExpandableListView groups = list(lichun);
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("立春是哪一天", groups.getExpandableListAdapter().getGroup(0));
        assertTrue(groups.isGroupExpanded(0));

        // The test moves to page 1 and idles before the lookup. That page shows a plain text view
        // instead of an expandable list.
        screen.viewPager.setCurrentItem(1);
        idle(500);
        ArticleFragment dashi = (ArticleFragment) screen.getSupportFragmentManager().getFragments().get(1);
        TextView text = dashi.getView().findViewById(R.id.mll_base_wenzhang);
        assertTrue(text.getText().toString().startsWith("丁酉鸡年"));
    }

    @Test
    public void investmentGuideShowsItsArticle() {
        FragmentActivity screen = Robolectric.buildActivity(MllTouZiActivity.class).setup().get();
        idle(500);
        // The single article is found by the container it sits in, not through a pager.
        ArticleFragment article = (ArticleFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mll_content_layout);
        assertEquals("投资总论", list(article).getExpandableListAdapter().getGroup(0));
        assertEquals("鸡年投资宜稳不宜急,分散配置,量力而行。", list(article).getExpandableListAdapter().getChild(0, 0));
    }
}
