/*
 * Checks the 生肖运程 grid, the result screen it opens, and the 大师介绍 page. The first test taps the
 * grid, reads the intent it starts, and feeds that same intent into a new
 * MllShengXiaoResultActivity, so the grid's chosen index is what the result screen renders. The
 * grid screen's two buttons are checked afterwards on the same grid activity.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import static oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment.ZodiacHeaderFragment;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * 生肖运程: the twelve-sign grid opens the result of the tapped sign; its buttons open 大解说 and
 * 大师介绍.
 */
@RunWith(RobolectricTestRunner.class)
public class ShengXiaoYunChenTest {

    @Test
    public void tappedSignOpensItsResult() {
        // This is the same isamin flag the main screen passes when opening an unlocked item, set
        // directly here.
        Intent entry = new Intent().putExtra("isamin", true);
        MllShengXiaoYunChenActivity grid = Robolectric.buildActivity(MllShengXiaoYunChenActivity.class, entry).setup().get();
        idle(2000);
        GridView cells = grid.findViewById(R.id.mml_shengxiao_gv);
        assertEquals(12, cells.getAdapter().getCount());
        // Cell 0 is expected to send exras_index 9, which the result screen titles 鸡.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        idle(600);
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(MllShengXiaoResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(9, opened.getIntExtra("exras_index", -1));

        MllShengXiaoResultActivity result = Robolectric.buildActivity(MllShengXiaoResultActivity.class, opened).setup().get();
        idle(500);
        assertEquals("鸡", result.getTopBar().getTopTextView().getText().toString());
        assertEquals(4, result.viewPager.getAdapter().getCount());
        // The first of the four pages must be the zodiac header fragment, whose motto text is read
        // from its view.
        Fragment first = result.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof ZodiacHeaderFragment);
        TextView motto = first.getView().findViewById(R.id.mll_shengxiao_head_zhenyan_content);
        assertTrue(motto.getText().toString().startsWith("鸡年属鸡"));

        grid.findViewById(R.id.mll_sxyc_dajieshuo).performClick();
        assertEquals(MllShengXiaoDaJieShuoActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        grid.findViewById(R.id.mll_sxyc_dsjj).performClick();
        assertEquals(MllDaShiJieShaoActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void masterPageShowsItsTitleAndNoShare() {
        MllDaShiJieShaoActivity page = Robolectric.buildActivity(MllDaShiJieShaoActivity.class).setup().get();
        assertEquals("大师介绍", page.getTopBar().getTopTextView().getText().toString());
        // The right button is clicked and must be hidden afterwards.
        page.rightButton.performClick();
        assertEquals(View.GONE, page.rightButton.getVisibility());
    }
}
