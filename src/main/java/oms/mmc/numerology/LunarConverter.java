package oms.mmc.numerology;

import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * Solar to lunar conversion and whole-day differences between dates.
 */
public class LunarConverter {

    public static Lunar solarToLunar(Calendar c) {
        return solarToLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static Lunar toLunar(Calendar c) {
        return solarToLunar(c);
    }

    /** month is 1-12. */
    public static Lunar solarToLunar(int year, int month, int day) {
        return new Lunar(Solar.fromYmd(year, month, day));
    }

    public static Lunar convert(int year, int month, int day) {
        return solarToLunar(year, month, day);
    }

    public static Lunar fromSolarDate(int year, int month, int day) {
        return solarToLunar(year, month, day);
    }

    /** The leap month (1-12) of the lunar year, 0 when it has none. */
    public static int getLeapMonth(int lunarYear) {
        return LunarYear.fromYear(lunarYear).getLeapMonth();
    }

    /** Calendar days from start to end, negative when end comes first; the time of day is ignored. */
    public static long daysBetween(Calendar start, Calendar end) {
        return toSolar(end).subtract(toSolar(start));
    }

    /** Moves the calendar to the start of its day. */
    public static void normalize(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public static void init(Calendar c) {
        normalize(c);
    }

    private static Solar toSolar(Calendar c) {
        return Solar.fromYmd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
