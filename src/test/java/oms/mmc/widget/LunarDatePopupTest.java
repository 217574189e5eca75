/*
 * Drives LunarDatePopup end to end. It shows the popup on the activity's decor view, switches it
 * to lunar input, sets the year, month, day and hour wheels by index, and presses confirm. The
 * DateSetListener must then get the Gregorian date, the hour and a lunar text, and the popup must
 * have closed.
 */
package oms.mmc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.R;

@RunWith(RobolectricTestRunner.class)
public class LunarDatePopupTest {

    @Test
    public void confirmReturnsLunarDateAndHour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores the callback arguments in the order type, year, month, day, hour, text.
        final Object[] result = new Object[6];
        LunarDatePopup popup = new LunarDatePopup(activity, new LunarDateTimeView.DateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView view, int type, int year, int month, int day, int hour, String text) {
                result[0] = type;
                result[1] = year;
                result[2] = month;
                result[3] = day;
                result[4] = hour;
                result[5] = text;
            }
        });
        popup.show(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View content = popup.getContentView();
        // Lunar input is chosen before the wheels are set, so the indices below are read against
        // the lunar lists, where 闰四月 is at index 4.
        content.findViewById(R.id.oms_mmc_date_type_lunar).performClick();
        ((WheelView) content.findViewById(R.id.oms_mmc_wheel_year)).setCurrentItem(2020 - 1901);
        ((WheelView) content.findViewById(R.id.oms_mmc_wheel_month)).setCurrentItem(4); // 闰四月
        ((WheelView) content.findViewById(R.id.oms_mmc_wheel_day)).setCurrentItem(9);
        ((WheelView) content.findViewById(R.id.oms_mmc_wheel_hour)).setCurrentItem(8);
        content.findViewById(R.id.oms_mmc_date_confirm).performClick();

        assertFalse(popup.isShowing());
        assertEquals(1, result[0]);
        assertEquals(2020, result[1]);
        // 闰四月初十 of 2020 is 1 June 2020, so the month is 6 and the day 1. Day index 9 gives 初十.
        assertEquals(6, result[2]);
        assertEquals(1, result[3]);
        // Hour index 8 gives hour 8, so the hour wheel starts at 0.
        assertEquals(8, result[4]);
        assertEquals("2020年闰四月初十 8时", result[5]);
    }
}
