/*
 * A lazily created singleton that picks dates by keyword. It loads dated entries from
 * zeri_data.xml and twelve monthly date ranges from a string array. getDaysForMonths first filters
 * the entries with filterZeriBeansByKeyword or filterZeriBeans against their yi and ji texts. It
 * then walks the result once with the shared cursor currentIndex, putting each entry into the
 * month whose range contains its date. The filters set showIcon on the shared beans held in
 * zeriList, so each call overwrites the flags left by the previous call. getInstance resets the
 * cursor.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.b;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.XmlLoader;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;

public class ZeRiSelector {
	private Context context;

	/**
	 * One entry per month index 0..11, in the form "start#end", where both dates are
	 * dash-separated year-month-day values read by parseDate.
	 */
	private String[] zeriRanges = null;

	/**
	 * The three values returned by getRangeStatus. getDaysForMonths compares against the literals
	 * 1 and 2, which match rangeWithin and rangeAfter.
	 */
	private final int rangeBefore = 0;
	private final int rangeAfter = 2;
	private final int rangeWithin = 1;
	private static ZeRiSelector instance = null;
	List<ZeRiBean> zeriList = null;
	/**
	 * The position in the filtered list where the month walk resumes. It is shared across months,
	 * so each entry is visited in order without restarting.
	 */
	private int currentIndex;
	private String qiantuKeyword;
	private String wsdjKeyword;
	private String zsbyKeyword;

	/**
	 * Keeps the application context of the first getInstance call. If the XML fails to load,
	 * zeriList stays null.
	 */
	private ZeRiSelector(Context context) {
		// Keeping the application context means the static instance does not hold on to the
		// caller's context. Later getInstance calls ignore their context argument.
		this.context = context.getApplicationContext();
		zeriRanges = this.context.getResources().getStringArray(R.array.mll_zeri_riqi2_pig);
		try {
			zeriList = XmlLoader.loadList(this.context, "zeri_data.xml", ZeRiBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		wsdjKeyword = context.getString(R.string.mll_zeri_wsdj);
		zsbyKeyword = context.getString(R.string.mll_zeri_zsby);
		qiantuKeyword = context.getString(R.string.mll_zeri_qiantu);

	};

	/**
	 * String.split treats sp as a regular expression. The first field is the year, and values of
	 * 100 or less get 2000 added, so "19-2-5" becomes 2019. The month is moved to Calendar's
	 * 0-based form, so set(2019, 1, 5) means 5 February. Hour, minute and second keep the current
	 * time from Calendar.getInstance. More than three fields overflow dd and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Calendar parseDate(String s, String sp) {
		Calendar c = null;
		int[] dd = new int[3];
		Log.i("datas", s);
		int i = 0;
		String[] str = s.split(sp);
		for (String intS : str) {
			if (i == 0) {
				int ii = Integer.valueOf(intS);
				if (ii <= 100) {
					ii += 2000;
				}
				dd[0] = ii;
			} else {
				dd[i] = Integer.valueOf(intS);
			}
			i++;
		}
		c = Calendar.getInstance();
		c.set(dd[0], dd[1] - 1, dd[2]);
		return c;
	}

	public static ZeRiSelector getInstance(Context context) {
		if (null == instance) {
			instance = new ZeRiSelector(context);
		}
		instance.currentIndex = 0;
		return instance;
	}

	// 0: before the month's range, 1: within it, 2: after it
	public int getRangeStatus(int month, String zeriDate) {
		// month indexes zeriRanges, so it must be 0..11.
		String[] mRangeDates = zeriRanges[month].split("#");
		Calendar zDt = parseDate(zeriDate, "-");

		Calendar mStartDt = parseDate(mRangeDates[0], "-");
		Calendar mEndDt = parseDate(mRangeDates[1], "-");

		Long betweenDaysStart = LunarConverter.daysBetween(mStartDt, zDt);
		Long betweenDaysEnd = LunarConverter.daysBetween(zDt, mEndDt);

		// A negative day count from the month start to the date means the date is before the
		// range. If both counts are zero or more, the date is inside the range, ends included.
		// Anything else is treated as after the range.
		if (betweenDaysStart < 0) {
			return rangeBefore;
		} else if (betweenDaysStart >= 0 && betweenDaysEnd >= 0) {
			return rangeWithin;
		} else {
			return rangeAfter;
		}

	}

	public List<ZeRiBean> getZeriList() {
		return zeriList;
	}

	/**
	 * A type of one or two characters is used as a single keyword. A longer type is split into its
	 * first two characters and the rest. When the type equals the mll_zeri_qiantubanqian string,
	 * qiantuKeyword is added as a third key.
	 */
	public List<List<ZeRiBean>> getDaysForMonths(String type, boolean ifHuang) {
		List<List<ZeRiBean>> mRiliDates = new ArrayList<List<ZeRiBean>>();
		List<ZeRiBean> sBeans = null;
		if(type.length() <= 2){
			sBeans = this.filterZeriBeansByKeyword(type, ifHuang);
		}else{
			String[] keys = null;
			if(type.equals(context.getString(R.string.mll_zeri_qiantubanqian))){
				keys = new String[3];
				keys[0] = type.substring(0, 2);
				keys[1] = type.substring(2, type.length());
				keys[2] = qiantuKeyword;
			}else{
				keys = new String[2];
				keys[0] = type.substring(0, 2);
				keys[1] = type.substring(2, type.length());
			}
			sBeans = this.filterZeriBeans(keys, ifHuang);
			Logger.debug("Type", keys[0]+","+keys[1]);
		}
		// The cursor restarts at the head of the new filtered list, because each filter call
		// builds a fresh list.
		currentIndex = 0;
		for (int i = 0; i < 12; i++) {
			List<ZeRiBean> singleDays = new ArrayList<ZeRiBean>();
			// The walk never moves back, so it buckets correctly only when sBeans is in ascending
			// date order. An entry after month i's range stops month i and is checked again for
			// month i+1. An entry before the range is passed over for good. For example, an entry
			// in month 2's range breaks months 0 and 1, then is added when i is 2.
			while (currentIndex < sBeans.size()) {
				ZeRiBean aBean = sBeans.get(currentIndex);
				if (getRangeStatus(i, aBean.getTime()) == 1) {
					singleDays.add(aBean);
				} else {
					if (getRangeStatus(i, aBean.getTime()) == 2) {
						break;
					}
				}
				currentIndex++;
			}
			mRiliDates.add(singleDays);
		}
		return mRiliDates;
	}

	/**
	 * When ifHuang is true, an entry is dropped if its ji contains any key or its yi contains
	 * zsbyKeyword. Otherwise it is kept, with the icon set when its yi contains a key or
	 * wsdjKeyword. When ifHuang is false, an entry is kept with the icon if its ji contains
	 * keys[0] or keys[1], or its yi contains zsbyKeyword. It is dropped if its yi contains
	 * keys[0], keys[1] or wsdjKeyword, and kept without the icon otherwise. In the false branch
	 * keys[2] is not checked.
	 */
	public List<ZeRiBean> filterZeriBeans(String[] keys, boolean ifHuang) {
		List<ZeRiBean> sBeans = new ArrayList<ZeRiBean>();
		for (ZeRiBean aBean : zeriList) {
			// The beans are the shared objects in zeriList, so each bean's flag is cleared first
			// to remove a value left by an earlier filter call.
			aBean.setShowIcon(false);
			if (ifHuang) {
				if (aBean.getJi().contains(keys[0]) || aBean.getJi().contains(keys[1]) || (keys.length > 2 && aBean.getJi().contains(keys[2]))) {
					continue;
				}
				if (aBean.getYi().contains(zsbyKeyword)) {
					continue;
				}
				if (aBean.getYi().contains(keys[0]) || aBean.getYi().contains(keys[1]) || (keys.length > 2 && aBean.getYi().contains(keys[2]))) {
					aBean.setShowIcon(true);
				} else if (aBean.getYi().contains(wsdjKeyword)) {
					aBean.setShowIcon(true);
				}
			} else {
				if (aBean.getJi().contains(keys[0]) || aBean.getJi().contains(keys[1])) {
					aBean.setShowIcon(true);
				} else if (aBean.getYi().contains(zsbyKeyword)) {
					aBean.setShowIcon(true);
				} else if (aBean.getYi().contains(keys[0]) || aBean.getYi().contains(keys[1])) {
					continue;
				} else if(aBean.getYi().contains(wsdjKeyword)){
					continue;
				}
			}
			sBeans.add(aBean);
		}
		return sBeans;
	}
	
	/**
	 * Applies the same keep, drop and icon rules as filterZeriBeans, using one key in place of the
	 * key array.
	 */
	public List<ZeRiBean> filterZeriBeansByKeyword(String key, boolean ifHuang) {
		List<ZeRiBean> sBeans = new ArrayList<ZeRiBean>();
		for (ZeRiBean aBean : zeriList) {
			aBean.setShowIcon(false);
			if (ifHuang) {
				if (aBean.getJi().contains(key)) {
					continue;
				}
				if (aBean.getYi().contains(zsbyKeyword)) {
					continue;
				}
				if (aBean.getYi().contains(key)) {
					aBean.setShowIcon(true);
				} else if (aBean.getYi().contains(wsdjKeyword)) {
					aBean.setShowIcon(true);
				}
			} else {
				if (aBean.getJi().contains(key)) {
					aBean.setShowIcon(true);
				} else if (aBean.getYi().contains(zsbyKeyword)) {
					aBean.setShowIcon(true);
				} else if (aBean.getYi().contains(key)) {
					continue;
				} else if(aBean.getYi().contains(wsdjKeyword)){
					continue;
				}
			}
			sBeans.add(aBean);
		}
		return sBeans;
	}

}
