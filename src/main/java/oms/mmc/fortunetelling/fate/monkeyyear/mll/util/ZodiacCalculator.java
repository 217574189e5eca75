/*
 * Turns dates into a remainder modulo 12 using the lunar helpers from oms.mmc.numerology.
 * getYearZodiac works from a Gregorian Calendar, and getDayZodiac works from the cyclical day
 * number of a Lunar value.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

import oms.mmc.numerology.LunarConverter;
import oms.mmc.numerology.Lunar;

public class ZodiacCalculator {

    /**
     * Reference date of 1 January 1901 (Calendar months start at 0), passed as the start to
     * LunarConverter.daysBetween.
     */
    public static final Calendar baseDate = new GregorianCalendar(1901, 0, 1);

    public static int getYearZodiac(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        LunarConverter.init(cal);
        // The offset is the daysBetween result minus twelve for each year since 1901 and minus the
        // months already passed this year. On or after the solar term day at index (month - 1) *
        // 2, it is lowered by one more.
        int offset = ((int)LunarConverter.daysBetween(baseDate, cal) -  (year - 1901) * 12) - (month - 1);
        if (day >= Lunar.getSolarTermDay(year, (month - 1) * 2))
            --offset;
        int index = offset + 3;
        // Java's % keeps the sign, so the result stays in 0 to 11 only while offset + 3 is not
        // negative.
        index = index % 12;
        return index;
    }

	public static int getDayZodiac(Lunar lunar) {
		int ganzhi = lunar.getCyclicalDay();
		// Shifts the remainder by six modulo 12: 0 to 5 map to 6 to 11, and 6 to 11 map to 0 to 5.
		// Example: cyclical day 14 gives remainder 2, then 8.
		int index = ganzhi % 12;
		if (index >= 6)
			index = index - 6;
		else
			index = index + 6;
		return index;
	}
}
