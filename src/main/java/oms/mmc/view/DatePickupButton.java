/*
 * A button that shows a date as its text and opens a LunarDatePickerDialog when clicked. It keeps
 * the selected type (solar or lunar), year, month and day, and reports each change to an optional
 * OnChangeListener. Construction resets it to today's solar date. setDate formats solar dates from
 * string resources; for lunar dates it converts the given solar date with LunarConverter and
 * formats the result with TimeFormat. The picker dialog is built on the first click and reused
 * afterwards.
 */
package oms.mmc.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.mmc.util.TimeFormat;
import oms.mmc.widget.LunarDatePicker;
import oms.mmc.widget.LunarDatePickerDialog;

public class DatePickupButton extends AppCompatButton implements View.OnClickListener {

    private LunarDatePickerDialog pickerDialog;

    private OnChangeListener onChangeListener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    /**
     * setDate stores any nonzero type as 1.
     */
    private int type; // 0 is solar, 1 is lunar;

    /**
     * Stores what the picker reports and displays the dialog's own text, so formatDate and
     * getLunarText are bypassed here.
     */
    private LunarDatePickerDialog.OnDateSetListener dateSetListener = new LunarDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(LunarDatePicker view, int typePicker, int yearSelected, int monthOfYearSelected, int dayOfMonthSelected, String chageViewText) {
            Logger.logFormat("DatePickupButton", "---->%d-%d-%d", yearSelected, monthOfYearSelected, dayOfMonthSelected);
            year = yearSelected;
            monthOfYear = monthOfYearSelected;
            dayOfMonth = dayOfMonthSelected;
            type = typePicker;
            setText(chageViewText);
            notifyChange();
        }
    };

    public DatePickupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DatePickupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePickupButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOnClickListener(this);
        // The listener cannot be attached yet during construction, so the change notified here
        // reaches no one.
        reset();
    }

    private void showPicker() {
        // The first click builds the dialog from the stored fields; later clicks push the current
        // fields into the existing dialog so it reopens at the stored date.
        if (pickerDialog == null) {
            pickerDialog = new LunarDatePickerDialog(getContext(), dateSetListener, type, year, monthOfYear, dayOfMonth);
        } else {
            pickerDialog.setDate(type, year, monthOfYear, dayOfMonth);
        }
        pickerDialog.show();
    }

    private void notifyChange() {
        if (onChangeListener != null) {
            onChangeListener.onDateChanged(type, year, monthOfYear, dayOfMonth);
        }
    }

    /*
     * 格式化显示的日期字符串.
     */
    public String formatDate(int year, int month, int day) {
        int dataFormat = R.string.taisui_date_calendar_format;
        // month is 1-based and indexes the month-name array at month - 1; a month outside the
        // array's range throws.
        String monthString = getResources().getStringArray(R.array.taisui_calendar_month)[month - 1];

        String dayString = day + "";
        return getContext().getString(dataFormat, year, monthString, dayString);
    }

    /**
     * 重置到今天（sets in current date + it call a changelistener）
     */
    public void reset() {
        type = 0;
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to keep the 1–12 convention that setDate
        // expects.
        setDate(0, c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置日期，有监听器时回调 onDateChanged
     *
     * @param Type  0 为公历, 其他为农历
     * @param Year  指定 年
     * @param month 指定 月 (1-12)
     * @param day   指定 日
     */
    public void setDate(int Type, int Year, int month, int day) {
        type = Type;
        String sDate = "";
        year = Year;
        monthOfYear = month;
        dayOfMonth = day;
        if (type == 0) {
            sDate = formatDate(year, monthOfYear, dayOfMonth);
        } else {
            type = 1;
            // The given values are treated as a solar date and converted; the fields keep the
            // solar values, while only the displayed text is lunar.
            Calendar rightNow = Calendar.getInstance();
            rightNow.set(Year, month - 1, day);
            Lunar sLunar = LunarConverter.solarToLunar(rightNow);
            int leapMonth = LunarConverter.getLeapMonth(sLunar.getLunarYear());
            int currentMonth = sLunar.getLunarMonth();
            // The leap month and the months after it are shifted into a 13-slot numbering so that
            // getLunarText can tell them apart.
            if (leapMonth != 0 && (currentMonth > leapMonth || sLunar.isLeapMonth())) {
                currentMonth++;
            }
            sDate = getLunarText(sLunar.getLunarYear(), currentMonth, sLunar.getLunarDay(), leapMonth);
        }
        setText(sDate);
        notifyChange();
    }

    /*
     * 从农历年月日得到农历日期字符串, leapMonth 为当年闰月(0 表示无闰月)
     */
    public String getLunarText(int year, int month, int day, int leapMonth) {
        boolean isLeap = false;
        // For example, with leap month 4, slot 5 is the leap fourth month (isLeap true, month 4),
        // slot 6 is month 5, and slot 4 stays month 4 and is not leap.
        if (leapMonth != 0 && month == (leapMonth + 1))
            isLeap = true;
        if (leapMonth != 0 && month > leapMonth) {
            --month;
        }
        return TimeFormat.formatLunarDate(getContext(), year, month, day, isLeap);
    }

    public interface OnChangeListener {
        void onDateChanged(int type, int year, int monthOfYear, int dayOfMonth);
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getMonthOfYear() {
        return monthOfYear;
    }

    public int getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    @Override
    public void onClick(View v) {
        showPicker();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
}
