/*
 * Holds one date's reading: its id, date text, yi and ji lists and lucky hours. Values are filled
 * through setters and read back raw, split on '、' into arrays, or with '、' replaced by spaces for
 * display. getCalendar turns the date text into a Calendar by passing it to ZeRiHelper.parseDate
 * with '-' as the separator.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.bean;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ZeRiHelper;

public class ZeRiBean {
	private int id;
	private String time;
	private String yi;// 宜
	private String ji;// 忌
	private String jishi;// 吉时

	private boolean isShowIcon;

	public int getId() {
		return id;
	}

	public String getJi() {
		return ji;
	}

	/**
	 * 将this.ji 分割返回。
	 */
	public String[] getJiArray() {
		// ji must be set before this call; the same holds for yi and jishi in the matching split
		// and replace methods.
		return ji.split("、");
	}

	/**
	 * 返回字符串 this.ji
	 */
	public String getJiString() {
		return ji.replace("、", " ");
	}

	public String getJishi() {
		return jishi;
	}

	/**
	 * 将time解析为Calendar
	 */
	public Calendar getCalendar() {
		return ZeRiHelper.parseDate(time, "-");
	}

	
	public String getTime() {
		return time;
	}

	public String getYi() {
		return yi;
	}

	/**
	 * 将this.yi 分割返回。
	 */
	public String[] getYiArray() {
		return yi.split("、");
	}
	
	/**
	 * 返回字符串 this.yi
	 */
	public String getYiString() {
		return yi.replace("、", " ");
	}

	/**
	 * 将this.jishi 分割返回。
	 */
	public String[] getjiShiArray() {
		return jishi.split("、");
	}

	public boolean isShowIcon() {
		return isShowIcon;
	}


	public void setId(int id) {
		this.id = id;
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
