/*
 * Keeps a solar/lunar radio group and the year, month and day wheels in step. setDate turns a
 * solar date into wheel positions, filling the month wheel and then the day wheel for the chosen
 * type, and getSolar turns the positions back into a solar date for the getters. While the shared
 * updating flag is set, the wheel and radio callbacks return at once, so the picker's own moves do
 * not start a second refill.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.SolarUtil;

import java.util.List;

import oms.mmc.R;
import oms.mmc.util.TimeFormat;
import oms.mmc.widget.wheel.ArrayWheelAdapter;

/**
 * Year, month and day wheels showing a date as solar (type 0) or lunar (type 1). Dates go in and
 * out as solar dates with 1-based months; in lunar type a leap year's month wheel has 13 entries,
 * the leap month right after the month it repeats.
 */
public class LunarDatePicker extends LinearLayout implements WheelView.OnWheelChangedListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Year wheel item i is year MIN_YEAR + i, so index 0 is 1901 and 198 is 2099; WheelView
     * ignores an out-of-range setCurrentItem, so any other year leaves the wheel where it was.
     */
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;

    private final RadioGroup typeGroup;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private int type;
    /**
     * Index for index with the month wheel; filled only in lunar type, by updateLunarMonths.
     */
    private List<LunarMonth> lunarMonths;
    private boolean updating;

    public LunarDatePicker(Context context) {
        this(context, null);
    }

    public LunarDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.oms_mmc_lunar_date_picker, this);
        typeGroup = findViewById(R.id.oms_mmc_date_type);
        yearWheel = findViewById(R.id.oms_mmc_wheel_year);
        monthWheel = findViewById(R.id.oms_mmc_wheel_month);
        dayWheel = findViewById(R.id.oms_mmc_wheel_day);

        String[] years = new String[MAX_YEAR - MIN_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = context.getString(R.string.oms_mmc_date_year_format, MIN_YEAR + i);
        }
        yearWheel.setViewAdapter(new ArrayWheelAdapter(context, years));
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        typeGroup.setOnCheckedChangeListener(this);
    }

    /** Shows the solar date year-month-day (month 1-12), as a lunar date when type is not 0. */
    public void setDate(int type, int year, int month, int day) {
        // Set first because check() and every setCurrentItem below call back at once, and those
        // callbacks must be ignored until the whole date is in place.
        updating = true;
        this.type = type == 0 ? 0 : 1;
        typeGroup.check(this.type == 0 ? R.id.oms_mmc_date_type_solar : R.id.oms_mmc_date_type_lunar);
        if (this.type == 0) {
            yearWheel.setCurrentItem(year - MIN_YEAR);
            monthWheel.setViewAdapter(new ArrayWheelAdapter(getContext(),
                    getResources().getStringArray(R.array.oms_mmc_calendar_month)));
            monthWheel.setCurrentItem(month - 1);
        } else {
            // The year index comes from the lunar year, which differs from the solar year for
            // dates before the lunar new year.
            com.nlf.calendar.Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
            yearWheel.setCurrentItem(lunar.getYear() - MIN_YEAR);
            updateLunarMonths();
            for (int i = 0; i < lunarMonths.size(); i++) {
                // Compared with its sign, while the names use Math.abs, so a leap month and the
                // regular month of the same number are told apart.
                if (lunarMonths.get(i).getMonth() == lunar.getMonth()) {
                    monthWheel.setCurrentItem(i);
                }
            }
            day = lunar.getDay();
        }
        // Days are rebuilt before the day is set so that it has an entry to land on: setDate(0,
        // 2024, 2, 29) gives year index 123, month index 1, 29 day entries and day index 28.
        updateDays();
        dayWheel.setCurrentItem(day - 1);
        updating = false;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (updating) {
            return;
        }
        updating = true;
        // The month is read before the list is replaced. The lookup by Math.abs maps a leap month,
        // say leap 4, to month 4 of the new year; with no match the old index stays, clipped to
        // the new list.
        if (wheel == yearWheel && type == 1) {
            int month = lunarMonths.get(monthWheel.getCurrentItem()).getMonth();
            updateLunarMonths();
            int index = Math.min(monthWheel.getCurrentItem(), lunarMonths.size() - 1);
            for (int i = 0; i < lunarMonths.size(); i++) {
                if (lunarMonths.get(i).getMonth() == Math.abs(month)) {
                    index = i;
                }
            }
            monthWheel.setCurrentItem(index);
        }
        // A year or month change alters the day count; in solar type, moving from January to
        // February 2023 leaves 28 days.
        updateDays();
        updating = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The date is read with the old type, then shown again in the new type, so toggling keeps
        // the same day. The check() call inside setDate also arrives here, but while updating is
        // set.
        if (!updating) {
            Solar solar = getSolar();
            setDate(checkedId == R.id.oms_mmc_date_type_solar ? 0 : 1, solar.getYear(), solar.getMonth(), solar.getDay());
        }
    }

    /** Fills the month wheel with the months of the lunar year on the year wheel. */
    private void updateLunarMonths() {
        lunarMonths = LunarYear.fromYear(MIN_YEAR + yearWheel.getCurrentItem()).getMonthsInYear();
        String[] names = new String[lunarMonths.size()];
        for (int i = 0; i < names.length; i++) {
            LunarMonth month = lunarMonths.get(i);
            names[i] = getResources().getStringArray(month.isLeap()
                    ? R.array.oms_mmc_leap_month : R.array.oms_mmc_lunar_month)[Math.abs(month.getMonth()) - 1];
        }
        monthWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), names));
        // The adapter swap keeps the old index, so it is clipped: index 12 in a 13-month year
        // becomes 11 in a 12-month year.
        if (monthWheel.getCurrentItem() >= names.length) {
            monthWheel.setCurrentItem(names.length - 1);
        }
    }

    /** Fills the day wheel with the days of the month shown, keeping the day where it still exists. */
    private void updateDays() {
        String[] days;
        if (type == 0) {
            days = new String[SolarUtil.getDaysOfMonth(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1)];
            for (int i = 0; i < days.length; i++) {
                days[i] = getContext().getString(R.string.oms_mmc_date_day_format, i + 1);
            }
        } else {
            String[] names = getResources().getStringArray(R.array.oms_mmc_lunar_day);
            // The lunar days are the first getDayCount() names of the lunar day array, which must
            // hold at least that many.
            days = new String[lunarMonths.get(monthWheel.getCurrentItem()).getDayCount()];
            System.arraycopy(names, 0, days, 0, days.length);
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), days));
        if (dayWheel.getCurrentItem() >= days.length) {
            dayWheel.setCurrentItem(days.length - 1);
        }
    }

    private Solar getSolar() {
        int year = MIN_YEAR + yearWheel.getCurrentItem();
        if (type == 0) {
            return Solar.fromYmd(year, monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
        }
        // The signed month goes back, so a leap month converts as the leap month; the year is the
        // lunar year shown.
        int month = lunarMonths.get(monthWheel.getCurrentItem()).getMonth();
        return com.nlf.calendar.Lunar.fromYmd(year, month, dayWheel.getCurrentItem() + 1).getSolar();
    }

    /** 0 for solar, 1 for lunar. */
    public int getType() {
        return type;
    }

    /** The solar year of the date shown. */
    public int getYear() {
        return getSolar().getYear();
    }

    /** The solar month (1-12) of the date shown. */
    public int getMonth() {
        return getSolar().getMonth();
    }

    /** The solar day of month of the date shown. */
    public int getDay() {
        return getSolar().getDay();
    }

    /** The date shown, written in the picker's type. */
    public String getDateText() {
        // In lunar type the year and month are the lunar values on the wheels, and whether the
        // month is a leap month is passed as a separate flag.
        int year = MIN_YEAR + yearWheel.getCurrentItem();
        if (type == 0) {
            return TimeFormat.formatSolarDate(getContext(), year, monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
        }
        LunarMonth month = lunarMonths.get(monthWheel.getCurrentItem());
        return TimeFormat.formatLunarDate(getContext(), year, Math.abs(month.getMonth()),
                dayWheel.getCurrentItem() + 1, month.isLeap());
    }
}
