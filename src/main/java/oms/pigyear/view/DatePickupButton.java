/*
 * Shows a date as the button's label and opens a lunar date picker dialog on each click. The
 * fields type, year, month and day are written either by setDate, which is first reached from
 * every constructor via setToday, or by the dialog's callback. Both paths then call notifyChange,
 * so a listener set later hears only later changes. With type 0 the label uses the string
 * resources. Any other type is forced to 1, and the label comes from a solar-to-lunar conversion.
 */
package oms.pigyear.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.mmc.util.TimeFormat;
import oms.mmc.widget.LunarDatePicker;
import oms.mmc.widget.LunarDatePickerDialog;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;

public class DatePickupButton extends AppCompatButton implements View.OnClickListener {
    /**
     * Built on the first click and kept; later clicks only push the current fields into it through
     * updateDate before showing it again.
     */
    private LunarDatePickerDialog datePicker;

    private int day;
    private int month;
    private int year;
    /**
     * 0 picks the formatDate label and any other value becomes 1 inside setDate; the dialog
     * callback stores whatever type it reports.
     */
    private int type;

    private OnChangeListener listener;

    public interface OnChangeListener {
        public void onChange(int type, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Takes the dialog's result, stores it in the fields that the next showPicker call passes
     * back, and relabels the button.
     */
    private LunarDatePickerDialog.OnDateSetListener pickerListener = new LunarDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(LunarDatePicker view, int type, int year, int monthOfYear, int dayOfMonth, String dateDesc) {
            Logger.log("DatePickupButton", "---->%d-%d-%d", year, monthOfYear, dayOfMonth);

            DatePickupButton.this.year = year;
            DatePickupButton.this.month = monthOfYear;
            DatePickupButton.this.day = dayOfMonth;
            DatePickupButton.this.type = type;
            // The label is the dialog's own description, not one rebuilt by formatDate or
            // formatLunarDate.
            setText(dateDesc);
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

    /**
     * setToday runs before any listener can be set, so the notifyChange it triggers reaches no
     * one.
     */
    private void init(Context context) {
        setOnClickListener(this);
        // default is today
        setToday();
    }

    private void showPicker() {
        if (datePicker == null) {
            datePicker = new LunarDatePickerDialog(getContext(), pickerListener, type, year, month, day);
        } else {
            datePicker.updateDate(type, year, month, day);
        }
        datePicker.show();
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onChange(type, year, month, day);
        }
    }

    /**
     * month is 1-based and indexes the month-name array at month - 1, so a month of 0 or beyond
     * the array's length throws.
     */
    public String formatDate(int year, int month, int day) {
        int format = R.string.taisui_date_calendar_format;
        String[] months = getResources().getStringArray(R.array.taisui_calendar_month);
        String m = months[month - 1];
        String d = String.valueOf(day);
        return getContext().getString(format, year, m, d);
    }

    public void setToday() {
        type = 0;
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based months used everywhere
        // else here.
        setDate(0, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public void setDate(int type, int year, int monthOfYear, int dayOfMonth) {
        this.type = type;
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        String dateDesc = null;
        if (this.type == 0) {
            dateDesc = formatDate(this.year, this.month, this.day);
        } else {
            // Only the label is lunar; year, month and day keep the values passed in, which the
            // getters return.
            this.type = 1;

            Calendar c = Calendar.getInstance();
            // Calendar months are 0-based, hence monthOfYear - 1.
            c.set(year, monthOfYear - 1, dayOfMonth);
            Lunar lunar = LunarConverter.solarToLunar(c);

            int leapMonth = LunarConverter.getLeapMonth(lunar.getLunarYear());
            int month = lunar.getLunarMonth();

            // the leap month and the months after it are counted one further
            if (leapMonth != 0 && (month > leapMonth || lunar.isLeapMonth())) {
                // With leap month 4, a leap fourth month becomes 5 and a regular sixth month
                // becomes 7, while a regular fourth month stays 4.
                month += 1;
            }

            int day = lunar.getLunarDay();

            dateDesc = formatLunarDate(lunar.getLunarYear(), month, day, leapMonth);
        }
        setText(dateDesc);
        notifyChange();
    }

    /**
     * Undoes the shift made in setDate: with leapMonth 4, month 5 gives month 4 flagged leap and
     * month 7 gives month 6 unflagged; a leapMonth of 0 skips both steps.
     */
    public String formatLunarDate(int year, int month, int day, int leapMonth) {
        final boolean isLeap = leapMonth != 0 && month == leapMonth + 1;
        if (leapMonth != 0 && month > leapMonth) {
            month -= 1;
        }

        return TimeFormat.formatLunarDate(getContext(), year, month, day, isLeap);
    }

    /**
     * For type 1 these getters still return the values passed to setDate, not the lunar ones.
     */
    public int getDayOfMonth() {
        return day;
    }

    public int getMonthOfYear() {
        return month;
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

    public void setOnChangeListener(OnChangeListener l) {
        listener = l;
    }

}
