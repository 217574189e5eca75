package oms.mmc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import oms.mmc.R;

/**
 * Dialog holding a {@link LunarDatePicker}; its confirm button hands the date to the listener.
 */
public class LunarDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        /**
         * @param type        0 solar, 1 lunar: how the user chose the date
         * @param year        solar year
         * @param monthOfYear solar month, 1-12
         * @param dayOfMonth  solar day of month
         * @param dateText    the date as the picker wrote it
         */
        void onDateSet(LunarDatePicker view, int type, int year, int monthOfYear, int dayOfMonth, String dateText);
    }

    private final LunarDatePicker datePicker;
    private final OnDateSetListener listener;

    /** Opens on the solar date year-month-day (month 1-12), shown as lunar when type is 1. */
    public LunarDatePickerDialog(Context context, OnDateSetListener listener, int type, int year, int month, int day) {
        super(context);
        this.listener = listener;
        datePicker = new LunarDatePicker(context);
        datePicker.setDate(type, year, month, day);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(R.string.oms_mmc_date_confirm), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.oms_mmc_date_cancel), (DialogInterface.OnClickListener) null);
    }

    public void setDate(int type, int year, int month, int day) {
        datePicker.setDate(type, year, month, day);
    }

    public void updateDate(int type, int year, int month, int day) {
        setDate(type, year, month, day);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onDateSet(datePicker, datePicker.getType(), datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDay(), datePicker.getDateText());
        }
    }
}
