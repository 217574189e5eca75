/*
 * Robolectric tests for the zodiac sign screens. Tapping the first grid cell should open that
 * sign's result with four tabs and its saying. The big-talk button should open a four-tab screen
 * whose first page lists three groups. Screens are opened with the isamin extra set to true and
 * driven by clicks, and the intents they start are read back from the starting activity.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

@RunWith(RobolectricTestRunner.class)
public class DogShengXiaoTest {

    /**
     * Builds the intent for a screen with isamin set to true, the same extra the main screen adds
     * when it opens an owned item in MllMainActivityTest.
     */
    private static Intent screen(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("isamin", true);
    }

    @Test
    public void gridOpensTheSignsResultWithItsSayingAndFourTabs() {
        MllShengXiaoYunChenActivity signs = DogScreens.open(MllShengXiaoYunChenActivity.class, screen(MllShengXiaoYunChenActivity.class));
        GridView grid = signs.findViewById(R.id.mml_shengxiao_gv);
        assertEquals("狗", ((TextView) grid.getChildAt(0).findViewById(R.id.gv_title)).getText().toString());
        // performItemClick runs the grid's item listener as a tap would. The started intent
        // carries the sign's index, which is expected to be 10 for the first cell.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DogScreens.idle(1000);
        Intent opened = DogScreens.nextStarted(signs);
        assertEquals(10, opened.getIntExtra("exras_index", -1));

        MllShengXiaoResultActivity result = DogScreens.open(MllShengXiaoResultActivity.class, opened);
        assertEquals("狗", result.getTopBar().getTopTextView().getText().toString());
        assertEquals(4, result.viewPager.getAdapter().getCount());
        // The first fragment held by the fragment manager is taken as the first tab's page, and
        // its heading saying is checked.
        Fragment first = result.getSupportFragmentManager().getFragments().get(0);
        TextView saying = first.getView().findViewById(R.id.mll_shengxiao_head_zhenyan_content);
        assertTrue(saying.getText().toString().startsWith("狗年属狗"));
    }

    @Test
    public void bigTalkOpensItsFourTabs() {
        MllShengXiaoYunChenActivity signs = DogScreens.open(MllShengXiaoYunChenActivity.class, screen(MllShengXiaoYunChenActivity.class));
        signs.findViewById(R.id.mll_sxyc_dajieshuo).performClick();
        Intent opened = DogScreens.nextStarted(signs);
        assertEquals(MllShengXiaoDaJieShuoActivity.class.getName(), opened.getComponent().getClassName());

        MllShengXiaoDaJieShuoActivity talk = DogScreens.open(MllShengXiaoDaJieShuoActivity.class, opened);
        assertEquals(4, talk.viewPager.getAdapter().getCount());
        // The expandable list is read from the first fragment's view, and its adapter must report
        // three groups.
        ExpandableListView list = talk.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.mll_expandableListView);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
    }
}
