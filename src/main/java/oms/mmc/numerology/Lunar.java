package oms.mmc.numerology;

import android.content.Context;

import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import oms.mmc.R;

/**
 * One day as a solar date, its lunar date and its day pillar. Months from getSolarMonth are
 * 0-based like Calendar's; lunar months are 1-12, a leap month carrying the number of the month it
 * follows.
 */
public class Lunar {

    private final int solarYear;
    private final int solarMonth;
    private final int solarDay;
    private final int lunarYear;
    private final int lunarMonth;
    private final int lunarDay;
    private final boolean leapMonth;
    private final int cyclicalYear;
    private final int cyclicalDay;

    Lunar(Solar solar) {
        com.nlf.calendar.Lunar lunar = solar.getLunar();
        solarYear = solar.getYear();
        solarMonth = solar.getMonth() - 1;
        solarDay = solar.getDay();
        lunarYear = lunar.getYear();
        lunarMonth = Math.abs(lunar.getMonth());
        lunarDay = lunar.getDay();
        leapMonth = lunar.getMonth() < 0;
        cyclicalYear = cyclical(lunar.getYearGanIndex(), lunar.getYearZhiIndex());
        cyclicalDay = cyclical(lunar.getDayGanIndex(), lunar.getDayZhiIndex());
    }

    /** Position 0-59 in the sixty cycle (甲子 = 0) of the stem and branch indexes. */
    private static int cyclical(int gan, int zhi) {
        return ((6 * gan - 5 * zhi) % 60 + 60) % 60;
    }

    /** Today. */
    public static Lunar getInstance() {
        return LunarConverter.solarToLunar(Calendar.getInstance());
    }

    public int getSolarYear() {
        return solarYear;
    }

    public int getSolarMonth() {
        return solarMonth;
    }

    public int getSolarDay() {
        return solarDay;
    }

    public int getLunarYear() {
        return lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public boolean isLeapMonth() {
        return leapMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    /** The day pillar, 0-59 with 甲子 = 0. */
    public int getCyclicalDay() {
        return cyclicalDay;
    }

    public static int getTianGanIndex(int cyclical) {
        return cyclical % 10;
    }

    public static int getDiZhiIndex(int cyclical) {
        return cyclical % 12;
    }

    public static String getTianGanString(Context context, int index) {
        return context.getResources().getStringArray(R.array.oms_mmc_tiangan)[index];
    }

    public static String getDiZhiString(Context context, int index) {
        return context.getResources().getStringArray(R.array.oms_mmc_dizhi)[index];
    }

    /** The lunar date with the year as its stem and branch, e.g. 庚子年正月初一. */
    public static String getLunarDateString(Context context, Lunar lunar) {
        String year = getTianGanString(context, getTianGanIndex(lunar.cyclicalYear))
                + getDiZhiString(context, getDiZhiIndex(lunar.cyclicalYear));
        String month = context.getResources().getStringArray(lunar.leapMonth
                ? R.array.oms_mmc_leap_month : R.array.oms_mmc_lunar_month)[lunar.lunarMonth - 1];
        String day = context.getResources().getStringArray(R.array.oms_mmc_lunar_day)[lunar.lunarDay - 1];
        return context.getString(R.string.oms_mmc_ganzhi_date_format, year, month, day);
    }

    /**
     * Day of month of solar term n of the year, n counted from 小寒 (0) to 冬至 (23), so terms 2m
     * and 2m+1 fall in month m+1 (0-based m).
     */
    public static int getSolarTermDay(int year, int n) {
        int month = n / 2 + 1;
        Set<Integer> days = new TreeSet<Integer>();
        for (Solar term : Solar.fromYmd(year, month, 15).getLunar().getJieQiTable().values()) {
            if (term.getYear() == year && term.getMonth() == month) {
                days.add(term.getDay());
            }
        }
        return days.toArray(new Integer[0])[n % 2];
    }

    @Override
    public String toString() {
        return solarYear + "-" + (solarMonth + 1) + "-" + solarDay + " lunar " + lunarYear + "-"
                + (leapMonth ? "leap " : "") + lunarMonth + "-" + lunarDay + " cyclical day " + cyclicalDay;
    }
}
