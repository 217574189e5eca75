/*
 * A button that shows one selected date and opens a lunar date picker dialog when tapped. The
 * fields year, month, day and type hold the selection; setDate and the dialog callback both
 * overwrite them, set the button text and then call notifyChange. A type of 0 gives solar text
 * from formatDate, and any other type gives lunar text from getLunarDateText. Each constructor
 * resets the button to today's solar date.
 */
package oms.chicken.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.mmc.util.TimeFormat;
import oms.mmc.widget.LunarDatePicker;
import oms.mmc.widget.LunarDatePickerDialog;

public class DatePickupButton extends AppCompatButton implements View.OnClickListener {
    /**
     * The month is 1-based here, which is why resetToToday adds 1 and formatDate subtracts 1. The
     * type is 0 for solar, and setDate stores any other value as 1.
     */
    private int year, month, day, type;//保存选中时间
    private LunarDatePickerDialog datePickerDialog;
    private OnChangeListener changeListener;

    public DatePickupButton(Context context) {
        super(context);
        init(context);
    }

    public DatePickupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePickupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * This runs from every constructor, before any listener can be attached, so the notifyChange
     * inside resetToToday has no one to report to at that point.
     */
    private void init(Context context){
        setOnClickListener(this);
        resetToToday();
    }

    /**
     * The dialog is built on the first click and reused afterwards. updateDate moves it to the
     * current fields, so the picker reopens on the date the button is showing.
     */
    private void showDatePicker(){
        if(datePickerDialog == null){
            datePickerDialog = new LunarDatePickerDialog(
                    getContext(), dateSetListener,type, year, month, day);
        } else {
                datePickerDialog.updateDate(type,year, month, day);
        }
        datePickerDialog.show();
    }

    /**
     * The text comes straight from the dialog's lunarDayString rather than from formatDate or
     * getLunarDateText.
     */
    private LunarDatePickerDialog.OnDateSetListener dateSetListener = new LunarDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(LunarDatePicker view, int type, int year, int monthOfYear,
                int dayOfMonth, String lunarDayString) {
            Logger.log("DatePickupButton", "---->%d-%d-%d",year,monthOfYear,dayOfMonth);
            DatePickupButton.this.year = year;
            DatePickupButton.this.month = monthOfYear;
            DatePickupButton.this.day = dayOfMonth;
            DatePickupButton.this.type = type;
            setText(lunarDayString);
            notifyChange();
        }
    };

    private void notifyChange(){
        if(changeListener != null){
            changeListener.onChange(type,year,month,day);
        }
    }

    public String formatDate(int year,int month, int day){
        final int resId = R.string.taisui_date_calendar_format;
        // The 1-based month indexes the month-name array, so month 3 reads element 2. A month
        // outside that array's range throws ArrayIndexOutOfBoundsException.
        final String monthStr = getResources().getStringArray(R.array.taisui_calendar_month)[month-1];
        final String dayStr = String.valueOf(day);
        return getContext().getString(resId,year,monthStr,dayStr);
    }

    public void resetToToday(){
        type = 0;
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added to get the 1-based month kept in the fields.
        setDate(type, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The fields keep the solar values as given, and only the text is converted for lunar display.
     */
    public void setDate(int type, int year, int month, int day){
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
        String txt;
        if(this.type == 0){
            txt = formatDate(this.year,this.month,this.day);
        }else {
            this.type = 1;
            Calendar c = Calendar.getInstance();
            // The 1-based month goes back to Calendar's 0-based month before the solar-to-lunar
            // conversion.
            c.set(year, month -1, day);
            Lunar lunar = LunarConverter.solarToLunar(c);
            int realleapMonth = LunarConverter.getLeapMonth(lunar.getLunarYear());
            int lunarMonth = lunar.getLunarMonth();
            // The leap month and the months after it move up by one into a 1..13 numbering. With
            // leap month 4, the leap 4th month becomes 5 and lunar month 5 becomes 6.
            int newMonth = realleapMonth == 0 ? lunarMonth : (
                    lunarMonth > realleapMonth || lunar.isLeapMonth() ? lunarMonth + 1 : lunarMonth);
            txt = getLunarDateText(lunar.getLunarYear(), newMonth, lunar.getLunarDay(), realleapMonth);
        }
        setText(txt);
        notifyChange();
    }

    /**
     * This undoes the 1..13 numbering that setDate builds. With leap month 4, the value 5 gives
     * leap month 4 and the value 6 gives month 5. A realLeapMonth of 0 leaves the month unchanged
     * and never leap.
     */
    public String getLunarDateText(int lunarYear,int lunarMonth,int lunarDay, int realLeapMonth) {
        boolean isleap = realLeapMonth ==0 ? false : lunarMonth == (realLeapMonth + 1);// 如果是闰月，
        int newMonth = realLeapMonth == 0 ? lunarMonth
                : (lunarMonth > realLeapMonth ? (lunarMonth - 1) : lunarMonth);
        return TimeFormat.formatLunarDate(getContext(), lunarYear, newMonth, lunarDay, isleap);
    }

    public int getDayOfMonth(){
        return day;
    }

    public int getMonthOfYear(){
        return month;
    }

    public int getType(){
        return type;
    }

    public int getYear(){
        return year;
    }

    @Override
    public void onClick(View v) {
        showDatePicker();
    }

    public void setOnChangeListener(OnChangeListener changeListener){
        this.changeListener = changeListener;
    }

    /**
     * Called after each setDate, which includes resetToToday, and after each date chosen in the
     * dialog.
     */
    public interface OnChangeListener{
        public void onChange(int type, int year,int month,int day);
    }
}
