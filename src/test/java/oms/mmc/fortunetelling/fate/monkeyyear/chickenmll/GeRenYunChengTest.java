/*
 * Follows the 个人运程 flow from the birth-date picker to the result screen and checks the purchase
 * gate on that screen's tabs. The first test clicks through the popup picker and a confirm dialog,
 * then reads the intent the picker screen starts. The second builds the result screen straight
 * from an exras_index extra and checks the locked and free texts. It then records a purchase with
 * PayBase.startOrder and calls getSexagenaryDesc so the screen reacts to it. Both tests use idle
 * so posted work runs before views are read.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import static oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment.ExpandableResultFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment.LiuYueFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PayDialog;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PaySuccessDialog;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.widget.LunarDateTimeView;

/**
 * 个人运程: the birth date leads to the result screen of that day, whose detail tab and 流月 tab stay
 * behind the first item's purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class GeRenYunChengTest {

    /**
     * Returns the first fragment of the given type in the manager's list. If none is there, the
     * test fails with that type's simple name instead of a later null.
     */
    private static <T extends Fragment> T page(MllGeRenResultActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Inflates a fresh row for child 0 of the group with no convertView and reads its text. The
     * value can therefore be read whether or not the group is expanded on screen.
     */
    private static String child(ExpandableResultFragment detail, int group) {
        ExpandableListView list = detail.getView().findViewById(R.id.mll_expandableListView_chicken);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View row = adapter.getChildView(group, 0, true, null, list);
        return ((TextView) row.findViewById(R.id.mll_ex_child_text)).getText().toString();
    }

    @Test
    public void birthDateOpensTheResultOfItsDay() {
        MllGeRenYunChengActivity screen = Robolectric.buildActivity(MllGeRenYunChengActivity.class).setup().get();
        screen.findViewById(R.id.mll_geren_time_xuanze).performClick();
        PopupWindow picker = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ((LunarDateTimeView) picker.getContentView().findViewById(oms.mmc.R.id.oms_mmc_date_time_view)).setDate(0, 1990, 5, 7, 12);
        picker.getContentView().findViewById(oms.mmc.R.id.oms_mmc_date_confirm).performClick();
        // The chosen date must still be confirmed in this dialog before the result screen is
        // expected to start.
        ShadowDialog.getLatestDialog().findViewById(R.id.mll_confirm_but).performClick();
        idle(1000);

        Calendar birth = Calendar.getInstance();
        birth.set(1990, 4, 7, 12, 0, 0);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(MllGeRenResultActivity.class.getName(), result.getComponent().getClassName());
        // The extra must equal the lunar cyclical-day index of 1990-05-07 12:00, computed the same
        // way through LunarConverter.
        assertEquals(LunarConverter.solarToLunar(birth).getCyclicalDay(), result.getIntExtra("exras_index", -1));
        assertTrue(((TextView) screen.findViewById(R.id.mll_geren_time_text)).getText().length() > 0);
    }

    @Test
    public void resultTabsStayLockedUntilTheFirstItemIsBought() {
        Intent intent = new Intent().putExtra("exras_index", 2);
        MllGeRenResultActivity screen = Robolectric.buildActivity(MllGeRenResultActivity.class, intent).setup().get();
        idle(500);
        // The test expects exras_index 2 to title the screen 丙寅日.
        assertEquals("丙寅日", screen.getTopBar().getTopTextView().getText().toString());
        ExpandableResultFragment detail = page(screen, ExpandableResultFragment.class);
        // Group 0 shows the pay prompt string while locked, and group 1 shows its 丙寅日 text without
        // any purchase.
        assertEquals(screen.getString(R.string.mll_pay_content_chicken), child(detail, 0));
        assertTrue(child(detail, 1).startsWith("丙寅日生人财运"));

        screen.viewPager.setCurrentItem(1);
        idle(500);
        LiuYueFragment months = page(screen, LiuYueFragment.class);
        // The 流月 tab starts with its payment cover visible, and tapping buy opens the PayDialog.
        assertEquals(View.VISIBLE, months.getView().findViewById(R.id.mll_liuyue_zhifu).getVisibility());
        months.getView().findViewById(R.id.mll_ly_buy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The purchase is recorded directly, then getSexagenaryDesc is called with the same key.
        // After idle, a PaySuccessDialog must show and the pager must stay on tab 1.
        PayBase.startOrder(PayBase.payItemKeys2017[0], screen);
        screen.getSexagenaryDesc(PayBase.payItemKeys2017[0]);
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals(1, screen.viewPager.getCurrentItem());
        // The tab is looked up again so the checks read the fragment present after the purchase.
        // Its cover must now be gone and its month text must include 正月.
        months = page(screen, LiuYueFragment.class);
        assertEquals(View.GONE, months.getView().findViewById(R.id.mll_liuyue_zhifu).getVisibility());
        TextView text = months.getView().findViewById(R.id.mll_liuyue_text);
        assertTrue(text.getText().toString().contains("正月"));

        // Pressing back must start the main screen with FLAG_ACTIVITY_CLEAR_TOP among its flags,
        // which is checked by masking.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MllMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
