package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

import oms.mmc.R;
import oms.mmc.widget.wheel.ArrayWheelAdapter;

/**
 * A {@link LunarDatePicker} with an hour wheel (0-23) beside its day wheel.
 */
public class LunarDateTimeView extends LinearLayout {

    public interface DateSetListener {
        /**
         * @param type     0 solar, 1 lunar: how the user chose the date
         * @param year     solar year
         * @param month    solar month, 1-12
         * @param day      solar day of month
         * @param hour     hour of day, 0-23
         * @param dateText the date and hour as the view wrote them
         */
        void onDateSet(LunarDateTimeView view, int type, int year, int month, int day, int hour, String dateText);
    }

    /** The other name callers use for {@link DateSetListener}. */
    public interface OnDateSetListener extends DateSetListener {
    }

    private final LunarDatePicker datePicker;
    private final WheelView hourWheel;

    public LunarDateTimeView(Context context) {
        this(context, null);
    }

    public LunarDateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new LunarDatePicker(context);
        addView(datePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hourWheel = new WheelView(context);
        hourWheel.setId(R.id.oms_mmc_wheel_hour);
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = context.getString(R.string.oms_mmc_date_hour_format, i);
        }
        hourWheel.setViewAdapter(new ArrayWheelAdapter(context, hours));
        ((ViewGroup) datePicker.findViewById(R.id.oms_mmc_date_wheels)).addView(hourWheel,
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Calendar now = Calendar.getInstance();
        setDate(0, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY));
    }

    /** Shows the solar date (month 1-12) and hour, the date as lunar when type is 1. */
    public void setDate(int type, int year, int month, int day, int hour) {
        datePicker.setDate(type, year, month, day);
        hourWheel.setCurrentItem(hour);
    }

    /** Hands the date and hour shown to the listener. */
    void notifyDateSet(DateSetListener listener) {
        String text = datePicker.getDateText() + " " + getContext().getString(R.string.oms_mmc_date_hour_format,
                hourWheel.getCurrentItem());
        listener.onDateSet(this, datePicker.getType(), datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDay(), hourWheel.getCurrentItem(), text);
    }
}
