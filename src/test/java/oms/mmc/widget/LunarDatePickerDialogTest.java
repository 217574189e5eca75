/*
 * Runs LunarDatePickerDialog under Robolectric: open shows it over a fresh activity, the tests
 * turn its wheels by item index, confirm presses the positive button, and assertResult checks what
 * the listener recorded. Type 0 picks a solar date and type 1 a lunar one. In both cases the
 * listener gets the Gregorian year, month and day, and only the text follows the chosen calendar.
 */
package oms.mmc.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.R;

@RunWith(RobolectricTestRunner.class)
public class LunarDatePickerDialogTest {

    /**
     * Holds the arguments of the latest onDateSet call, in the order type, year, month, day, text.
     * Each call overwrites them, so a check sees only the last confirm.
     */
    private final Object[] result = new Object[5];

    private final LunarDatePickerDialog.OnDateSetListener listener = new LunarDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(LunarDatePicker view, int type, int year, int month, int day, String text) {
            result[0] = type;
            result[1] = year;
            result[2] = month;
            result[3] = day;
            result[4] = text;
        }
    };

    private LunarDatePickerDialog open(int type, int year, int month, int day) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LunarDatePickerDialog dialog = new LunarDatePickerDialog(activity, listener, type, year, month, day);
        dialog.show();
        return dialog;
    }

    private static WheelView wheel(LunarDatePickerDialog dialog, int id) {
        return (WheelView) dialog.findViewById(id);
    }

    private static void confirm(LunarDatePickerDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the listener has been called
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertResult(int type, int year, int month, int day, String text) {
        // The ints are boxed, so these checks compare Integer values with equals.
        assertEquals(type, result[0]);
        assertEquals(year, result[1]);
        assertEquals(month, result[2]);
        assertEquals(day, result[3]);
        assertEquals(text, result[4]);
    }

    @Test
    public void picksSolarLeapDay() {
        LunarDatePickerDialog dialog = open(0, 2000, 1, 31);
        // Index 2020 - 1901 = 119 selects 2020, so the year wheel starts at 1901. Month index 1 is
        // February.
        wheel(dialog, R.id.oms_mmc_wheel_year).setCurrentItem(2020 - 1901);
        wheel(dialog, R.id.oms_mmc_wheel_month).setCurrentItem(1);
        // January's day 31 does not exist in February: the day wheel drops to the 29th.
        assertEquals(28, wheel(dialog, R.id.oms_mmc_wheel_day).getCurrentItem());
        confirm(dialog);
        // The month is reported as 2, one above its 0-based wheel index.
        assertResult(0, 2020, 2, 29, "2020年2月29日");
    }

    @Test
    public void showsSolarDateAsLunarAndPicksLeapMonth() {
        LunarDatePickerDialog dialog = open(1, 2020, 1, 25);
        // Opened as lunar on 25 January 2020, the dialog reports those solar numbers unchanged and
        // the text 正月初一.
        confirm(dialog);
        assertResult(1, 2020, 1, 25, "2020年正月初一");

        wheel(dialog, R.id.oms_mmc_wheel_year).setCurrentItem(2023 - 1901);
        wheel(dialog, R.id.oms_mmc_wheel_month).setCurrentItem(2); // 正月, 二月, 闰二月
        confirm(dialog);
        // The day wheel stays on its first item, 初一. 闰二月初一 of 2023 comes back as 22 March 2023.
        assertResult(1, 2023, 3, 22, "2023年闰二月初一");
    }
}
