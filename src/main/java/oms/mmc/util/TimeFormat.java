/*
 * Formats second counts as clock strings via padTwoDigits and builds localized solar and lunar
 * date text from app string resources.
 */
package oms.mmc.util;

import android.content.Context;

import oms.mmc.R;

public class TimeFormat {
	
	/**
	 * Under an hour gives mm:ss, e.g. 125 → "02:05"; otherwise hh:mm:ss, e.g. 3725 → 62 min → 1 h,
	 * 2 min, 5 s → "01:02:05"; over 99 hours it is fixed at "99:59:59".
	 */
	public static String formatDuration(int duration) {
		if (duration <= 0) {
			return "00:00";
		} else {
			int min,seconds;
			StringBuilder inBuilder;
			min = duration / 60;
			if (min < 60) {
				seconds = duration % 60;
				inBuilder = new StringBuilder();
				return inBuilder.append(padTwoDigits(min)).append(":").append(padTwoDigits(seconds)).toString();
			} else {
				int hours = min / 60;
				if (hours > 99) {
					return "99:59:59";
				} else {
					min %= 60;
					seconds = duration - (hours * 3600) - (min * 60);
					inBuilder = new StringBuilder();
					return inBuilder.append(padTwoDigits(hours)).append(":").append(padTwoDigits(min)).append(":").append(padTwoDigits(seconds)).toString();
				}
			}
		}
	}
	
	public static String formatSolarDate(Context context,int year,int month,int date) {
		int resId = R.string.oms_mmc_date_calendar_format;
		String sMonth = "";
		// A month outside 1–12 leaves the month name empty instead of indexing the array.
		if (month >=1 && month <= 12) {
			sMonth = context.getResources().getStringArray(R.array.oms_mmc_calendar_month)[month -1];
		}
		String sDate = String.valueOf(date);
		return context.getString(resId, year,sMonth,sDate);
	}
	
	/**
	 * month and date are 1-based indexes into the resource arrays and are not range-checked;
	 * isLeap only selects which month array is read.
	 */
	public static String formatLunarDate(Context context, int year, int month,int date, boolean isLeap) {
		String sMonth = "";
		if (isLeap) {
			sMonth = context.getResources().getStringArray(R.array.oms_mmc_leap_month)[month - 1];
		} else {
			sMonth = context.getResources().getStringArray(R.array.oms_mmc_lunar_month)[month - 1];
		}

		String sDate = context.getResources().getStringArray(R.array.oms_mmc_lunar_day)[date - 1];
		int resId = R.string.oms_mmc_date_lunar_format;
		return context.getString(resId,year,sMonth,sDate);
		
	}
	
	/**
	 * 0–9 get a leading zero, e.g. 7 → "07"; negatives and values from 10 up are returned as-is,
	 * e.g. -3 → "-3".
	 */
	public static String padTwoDigits(int n) {
		StringBuilder inBuilder;
		if (n < 0 || n >= 10) {
			inBuilder = new StringBuilder();
			return inBuilder.append("").append(n).toString();
		} else {
			inBuilder = new StringBuilder();
			return inBuilder.append("0").append(Integer.toString(n)).toString();
		}
		
	}

}
