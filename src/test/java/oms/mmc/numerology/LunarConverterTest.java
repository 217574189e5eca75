/*
 * Checks LunarConverter's solar-to-lunar conversion, leap months, solar-term days and day counts,
 * reading stem, branch and date strings from the application's resources.
 */
package oms.mmc.numerology;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class LunarConverterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void springFestival2020IsFirstDayOfFirstMonthOnDingMao() {
        // GregorianCalendar months are zero-based, so month 0 is January, and 22:00 still falls on
        // 25 January.
        Lunar lunar = LunarConverter.solarToLunar(new GregorianCalendar(2020, 0, 25, 22, 0));
        assertEquals(2020, lunar.getLunarYear());
        assertEquals(1, lunar.getLunarMonth());
        assertEquals(1, lunar.getLunarDay());
        // getSolarMonth keeps the zero-based month, while getLunarMonth counts from 1.
        assertEquals(0, lunar.getSolarMonth());
        int day = lunar.getCyclicalDay();
        assertEquals("丁卯", Lunar.getTianGanString(context, Lunar.getTianGanIndex(day))
                + Lunar.getDiZhiString(context, Lunar.getDiZhiIndex(day)));
        assertEquals("庚子年正月初一", Lunar.getLunarDateString(context, lunar));
        // The day before still belongs to the lunar year 2019 (己亥), its twelfth month.
        assertEquals("己亥年腊月三十", Lunar.getLunarDateString(context, LunarConverter.convert(2020, 1, 24)));
    }

    @Test
    public void leapMonthKeepsItsMonthNumber() {
        assertEquals(4, LunarConverter.getLeapMonth(2020));
        assertEquals(0, LunarConverter.getLeapMonth(2021));
        // fromSolarDate also takes a one-based month. The leap month reports a plain 2, and only
        // the string adds 闰.
        Lunar lunar = LunarConverter.fromSolarDate(2023, 3, 22);
        assertEquals(2, lunar.getLunarMonth());
        assertEquals(1, lunar.getLunarDay());
        assertEquals("癸卯年闰二月初一", Lunar.getLunarDateString(context, lunar));
    }

    @Test
    public void solarTermsAndDayCounts() {
        assertEquals(6, Lunar.getSolarTermDay(2020, 0));   // 小寒 2020-01-06
        assertEquals(4, Lunar.getSolarTermDay(2020, 2));   // 立春 2020-02-04
        assertEquals(21, Lunar.getSolarTermDay(2020, 23)); // 冬至 2020-12-21
        // From 20 January 23:00 to 25 January 01:00 is 74 hours, about 3.1 full days, yet the
        // count is 5, so calendar dates are counted rather than elapsed days.
        assertEquals(5, LunarConverter.daysBetween(new GregorianCalendar(2020, 0, 20, 23, 0),
                new GregorianCalendar(2020, 0, 25, 1, 0)));
    }
}
