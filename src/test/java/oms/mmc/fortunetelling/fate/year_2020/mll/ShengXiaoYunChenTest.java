/*
 * Drives the zodiac screen under Robolectric. It opens the 12-cell grid, clicks the first cell and
 * builds the result activity from the intent that click started. It then clicks the reveal and
 * master-introduction buttons on the grid screen, taking each started intent from that screen's
 * shadow queue in click order.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import static oms.mmc.fortunetelling.fate.year_2020.mll.ArticleScreensTest.assertTabsShowText;
import static oms.mmc.fortunetelling.fate.year_2020.mll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

/**
 * 生肖运程: a zodiac of the 12-cell grid opens its result with four tabs; 大揭说 has four tabs and
 * 大师介绍 opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShengXiaoYunChenTest {

    @Test
    public void zodiacOpensItsResultAndTheRevealHasFourTabs() {
        // The launch intent carries the boolean extra "isamin" set to true.
        MllShengXiaoYunChenActivity screen = Robolectric.buildActivity(MllShengXiaoYunChenActivity.class,
                new Intent().putExtra("isamin", true)).setup().visible().get();
        idle(2000);
        GridView grid = screen.findViewById(R.id.mml_shengxiao_gv);
        assertEquals(12, grid.getAdapter().getCount());
        // Position 0 is the first cell, and the top bar check below expects it to open the result
        // for 鼠.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(1500);
        // getNextStartedActivity removes the intent it returns, so the later calls for the reveal
        // and master screens each see only the intent of their own click.
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(MllShengXiaoResultActivity.class.getName(), result.getComponent().getClassName());

        MllShengXiaoResultActivity zodiac = Robolectric.buildActivity(MllShengXiaoResultActivity.class, result).setup().visible().get();
        idle(1000);
        assertEquals("鼠", zodiac.getTopBar().getTopTextView().getText().toString());
        assertTabsShowText(zodiac, 4);

        // The click goes to the grid screen, not the result activity, because both buttons belong
        // to the grid screen's layout.
        screen.findViewById(R.id.mll_sxyc_dajieshuo).performClick();
        Intent reveal = shadowOf(screen).getNextStartedActivity();
        assertTabsShowText(Robolectric.buildActivity(MllShengXiaoDaJieShuoActivity.class, reveal).setup().visible().get(), 4);

        screen.findViewById(R.id.mll_sxyc_dsjj).performClick();
        assertEquals(MllDaShiJieShaoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
