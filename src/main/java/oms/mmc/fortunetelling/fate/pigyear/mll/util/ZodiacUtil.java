/*
 * Computes zodiac indexes either from a Calendar date, adjusted by a solar term day, or from the
 * day cycle of a Lunar object.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

import oms.mmc.numerology.LunarConverter;
import oms.mmc.numerology.Lunar;

public class ZodiacUtil {
    public static final Calendar BASE_DATE = new GregorianCalendar(1901, 0, 1);

    public static int getZodiacIndex(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        month++;
        int day = c.get(Calendar.DAY_OF_MONTH);

        LunarConverter.init(c);

        // Elapsed years times 12 and the month offset are subtracted from the day count since
        // 1901. One more is subtracted on or after the day that Lunar.getSolarTermDay returns for
        // term (month - 1) * 2.
        int cyc = (int) LunarConverter.daysBetween(BASE_DATE, c) - (year - 1901) * 12 - (month - 1);
        if (day >= Lunar.getSolarTermDay(year, (month - 1) * 2)) {
            cyc -= 1;
        }
        return (cyc + (3)) % 12;
    }

    public static int getLunarZodiacIndex(Lunar lunar){
        int zodiacIndex = lunar.getCyclicalDay()%12;
        // Shifts the day cycle by six places modulo 12: 2 becomes 8, and 7 becomes 1.
        if(zodiacIndex>=6){
            zodiacIndex = zodiacIndex-6;
        }else{
            zodiacIndex = zodiacIndex+6;
        }
        return zodiacIndex;
    }
}
