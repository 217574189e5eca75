/*
 * Walks the pig personal reading from date entry to its result screen. The test sets a date in the
 * picker popup, confirms it and the dialog that follows. It then checks that the started intent
 * carries the cyclical day LunarConverter computes for the same solar date. From that intent it
 * builds the result screen. Through page and child it reads the MottoFragment's expandable list,
 * where one group reads and another shows the locked text that opens a PayDialog. It then moves
 * the pager to the LiuYueFragment, whose buy button opens the dialog too.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import static oms.mmc.fortunetelling.fate.pigyear.mll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.LiuYueFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.MottoFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PayDialog;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.widget.LunarDateTimeView;

/**
 * Pig 个人运程: the confirmed birth date opens the result of its day, where unpaid only one group
 * reads and the locked groups and the monthly tab lead to the pay dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GeRenYunChengTest {

    /**
     * Returns the first fragment of the given type that already has a view, passing over instances
     * not yet laid out. If none matches, it throws an AssertionError carrying the type's simple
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
        ExpandableListView list = page(screen, MottoFragment.class).getView().findViewById(R.id.mll_expandableListView);
        // Asks the adapter for a new child view of child 0 in the group rather than reading one on
        // screen, so a collapsed group can still be read.
        return list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(R.id.mll_ex_child_text);
    }

    @Test
    public void birthDateOpensItsDayWithLockedGroupsAndMonths() {
        MllGeRenYunChengActivity screen = Robolectric.buildActivity(MllGeRenYunChengActivity.class).setup().visible().get();
        idle(1000);
        screen.findViewById(R.id.mll_geren_time_xuanze).performClick();
        PopupWindow picker = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ((LunarDateTimeView) picker.getContentView().findViewById(oms.mmc.R.id.oms_mmc_date_time_view)).setDate(0, 1990, 5, 7, 12);
        picker.getContentView().findViewById(oms.mmc.R.id.oms_mmc_date_confirm).performClick();
        // Confirming the date opens a second dialog, whose confirm button must also be clicked
        // before the result screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.mll_confirm_but).performClick();
        idle(3000);

        Calendar birth = Calendar.getInstance();
        birth.set(1990, 4, 7, 12, 0, 0);
        // The expected index is computed on its own from the solar date, not taken from the
        // screen.
        int day = LunarConverter.solarToLunar(birth).getCyclicalDay();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MllGeRenResultActivity.class.getName(), opened.getComponent().getClassName());
        // -1 is returned if the extra is absent, so a missing extra fails this check.
        assertEquals(day, opened.getIntExtra("exras_index", -1));

        MllGeRenResultActivity result = Robolectric.buildActivity(MllGeRenResultActivity.class, opened).setup().visible().get();
        idle(1500);
        String locked = result.getString(R.string.mll_pay_content_pig);
        String dayName = result.getTopBar().getTopTextView().getText().toString();
        // Group 1 reads unpaid: its child begins with the top bar's day name followed by "生人". The
        // day name is passed as the failure message.
        assertTrue(dayName, child(result, 1).getText().toString().startsWith(dayName + "生人"));
        // Group 0 shows only the mll_pay_content_pig text while nothing is paid.
        assertEquals(locked, child(result, 0).getText().toString());
        child(result, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Tab 1 holds the monthly page. Idling lets the pager attach it, so page finds it with a
        // view.
        result.viewPager.setCurrentItem(1);
        idle(1000);
        View months = page(result, LiuYueFragment.class).getView();
        assertEquals(View.VISIBLE, months.findViewById(R.id.mll_liuyue_zhifu).getVisibility());
        months.findViewById(R.id.mll_ly_buy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }
}
