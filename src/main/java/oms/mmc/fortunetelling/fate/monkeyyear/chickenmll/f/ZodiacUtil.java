/*
 * Zodiac branch helpers built on the numerology Lunar and LunarConverter classes.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f;

import java.util.Calendar;
import java.util.GregorianCalendar;

import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

public class ZodiacUtil {
	public static final Calendar BASE_DATE = new GregorianCalendar(1901, Calendar.JANUARY, 1);

	/**
	 * Takes the days since BASE_DATE minus twelve per elapsed year, subtracts one on or after the
	 * month's first solar term and one per month, then adds 3 and reduces mod 12; year, month and
	 * day are read before normalize is called.
	 */
	public static int getYearBranch(Calendar date) {
		int solarYear = date.get(Calendar.YEAR);
		int solarMonth = date.get(Calendar.MONTH) + 1;
		int solarDay = date.get(Calendar.DAY_OF_MONTH);
		LunarConverter.normalize(date);
		int startYearNumber = solarYear - 1901;
		int lunarYear = (int) LunarConverter.daysBetween(BASE_DATE, date) - startYearNumber * 12;
		int yearAdd = 0;

		// Solar terms run two per month, so (month - 1) * 2 picks the current month's first term.
		if (solarDay >= Lunar.getSolarTermDay(solarYear, (solarMonth - 1) * 2)) {
			yearAdd = -1;
		}

		return ((lunarYear + yearAdd - (solarMonth - 1) + 3) % 12);
	}
	
	/**
	 * Shifts the day's branch six places around the twelve; for example cyclical day 27 gives 3,
	 * then 9.
	 */
	public static int getOppositeYear(Lunar l) {
		int lunarCalendarCyclicalDay = l.getCyclicalDay() % 12;
		if (lunarCalendarCyclicalDay >= 6) {
			lunarCalendarCyclicalDay = lunarCalendarCyclicalDay - 6;
		} else {
			lunarCalendarCyclicalDay = lunarCalendarCyclicalDay + 6;
		}
		return lunarCalendarCyclicalDay;
	}
}
