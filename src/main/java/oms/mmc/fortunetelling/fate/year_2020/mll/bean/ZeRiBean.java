/*
 * Holds one day's record: an id, its date text, and the yi, ji and jishi lists, each stored as one
 * string separated by "、". The array getters split on that mark, the string getters swap it for
 * spaces, and getCalendar hands the date to ZeRiManager.parseDate.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.bean;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.year_2020.mll.data.ZeRiManager;

public class ZeRiBean {

	private int id;//id
	private String time;//日期 yyyy-MM-dd
	private String ji;
	private String yi;
	private String jishi;
	/**
	 * Set and cleared by ZeRiManager's filters to mark days that match the chosen item.
	 */
	private boolean isShowIcon;

	public ZeRiBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJi() {
		return ji;
	}

	public String[] getJiArray() {
		// A null ji throws NullPointerException here and in getJiString; the same holds for yi and
		// jishi in their getters.
		return ji.split("、");
	}

	public String getJiString() {
		return ji.replace("、", " ");
	}

	public String getJishi() {
		return jishi;
	}

	public Calendar getCalendar() {
		// With the yyyy-MM-dd form, "2020-03-05" becomes 5 March 2020.
		return ZeRiManager.parseDate(time,"-");
	}

	public String getTime() {
		return time;
	}

	public String getYi() {
		return yi;
	}

	public String[] getYiArray() {
		return yi.split("、");
	}

	public String getYiString() {
		return yi.replace("、", " ");
	}
	
	public String[] getjiShiArray() {
		return jishi.split("、");
	}

	public boolean isShowIcon() {
		return isShowIcon;
	}

	public void setJi(String ji) {
		this.ji = ji;
	}

	public void setJishi(String jishi) {
		this.jishi = jishi;
	}

	public void setShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setYi(String yi) {
		this.yi = yi;
	}
}
