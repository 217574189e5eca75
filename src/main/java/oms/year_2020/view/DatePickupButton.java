/*
 * A button that shows a date and opens a lunar/solar date picker dialog when clicked. Construction
 * sets today's solar date through setDate. A click opens the dialog with the stored type, year,
 * month and day. The dialog's callback writes the picked values back and shows the picker's own
 * text. Both setDate and that callback end in notifyChanged, which passes the stored values to the
 * registered OnChangeListener.
 */
package oms.year_2020.view;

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
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;

public class DatePickupButton extends AppCompatButton implements View.OnClickListener {

    private LunarDatePickerDialog dialog;

    /**
     * Value 0 means the date is shown as solar; setDate turns any other value into 1 and shows the
     * date as lunar.
     */
    private int type;
    private int year;
    private int month;
    private int day;
    private OnChangeListener listener;

    @SuppressWarnings("UnusedDeclaration")
    public DatePickupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public DatePickupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public DatePickupButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOnClickListener(this);

        // This runs inside the constructors, before a listener can be registered, so this first
        // notifyChanged reaches no listener.
        setToday();
    }

    /**
     * The dialog is built on the first click and reused; later clicks only push the current fields
     * into it through updateDate.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new LunarDatePickerDialog(getContext(), dateSetListener, type, year, month, day);
        } else {
            dialog.updateDate(type, year, month, day);
        }
        dialog.show();
    }



    private LunarDatePickerDialog.OnDateSetListener dateSetListener = new LunarDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(LunarDatePicker view, int type, int year, int month, int day, String text) {
            Logger.log("DatePickupButton", "---->%d-%d-%d", year, month, day);
            // The picked values are stored directly instead of going through setDate, so the
            // button shows the picker's text rather than text rebuilt by formatDate or
            // formatLunarDate.
            DatePickupButton.this.year = year;
            DatePickupButton.this.month = month;
            DatePickupButton.this.day = day;
            DatePickupButton.this.type = type;
            setText(text);
            notifyChanged();
        }
    };

    private void notifyChanged() {
        if (listener != null) {
            listener.onChanged(type, year, month, day);
        }
    }

    public String formatDate(int year, int month, int day) {
        int resid = R.string.year_2020_taisui_date_calendar_format;
        // Month is 1-based, so month - 1 indexes the month-name array; a month outside 1..12
        // throws ArrayIndexOutOfBoundsException.
        String monthName = getResources().getStringArray(R.array.year_2020_taisui_calendar_month)[month - 1];
        String dayName = String.valueOf(day);
        return getContext().getString(resid, year, monthName, dayName);
    }

    public void setToday() {
        type = 0;
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to match the 1-based month that setDate
        // expects.
        setDate(type, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }


    public void setDate(int type, int year, int month, int day) {
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
        String text = null;
        if (this.type == 0) {
            text = formatDate(this.year, this.month, this.day);
        } else {
            // Any non-zero type becomes 1. The stored year, month and day are read as a solar date
            // and converted only for the displayed text.
            this.type = 1;
            Calendar calendar = Calendar.getInstance();
            // Calendar.set takes a zero-based month, so the stored 1-based month is lowered by
            // one.
            calendar.set(year, month - 1, day);
            Lunar lunar = LunarConverter.solarToLunar(calendar);
            int runMon = LunarConverter.getLeapMonth(lunar.getLunarYear());
            int lunarMonth = lunar.getLunarMonth();
            // the leap month and the months after it are shifted by one
            if (runMon != 0 && (lunarMonth > runMon || lunar.isLeapMonth())) {
                lunarMonth++;
            }
            text = formatLunarDate(lunar.getLunarYear(), lunarMonth, lunar.getLunarDay(), runMon);
        }
        setText(text);

        notifyChanged();
    }

    /**
     * The month argument uses a scale where the leap month comes right after its base month. With
     * runMonth 4, a value of 5 sets isRunMonth and maps back to 4, and 6 maps to 5. Values of 4
     * and below pass through unchanged, and runMonth 0 leaves lunarMonth as it is.
     */
    public String formatLunarDate(int lunarYear, int lunarMonth, int n, int runMonth) {
        boolean isRunMonth = false;
        if (runMonth != 0 && lunarMonth == runMonth + 1) {
            isRunMonth = true;
        }

        int month = runMonth != 0 && lunarMonth > runMonth ? lunarMonth - 1 : lunarMonth;
        return TimeFormat.formatLunarDate(getContext(), lunarYear, month, n, isRunMonth);
    }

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
        showDialog();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeListener {
        public void onChanged(int type, int year, int month, int day);
    }

}
