/*
 * Keeps nine yearly fortune texts (生辰流年运势) for one shengxiao in the ordered list nianfengdata,
 * next to an id and the shengxiao name. Setter n inserts at index n, and getNianfengdata exposes
 * the same list object that the setters fill.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 生辰流年运势
 *
 */

public class ShengChenBean {

	private int id;
	private String shengxiao;
	/**
	 * Holds at most nine entries from the setters; list positions match the setter numbers only
	 * when setNianfeng0 through setNianfeng8 run in that order.
	 */
	private List<String> nianfengdata = new ArrayList<String>();
	private String nianfeng0;
	private String nianfeng1;
	private String nianfeng2;
	private String nianfeng3;
	private String nianfeng4;
	private String nianfeng5;
	private String nianfeng6;
	private String nianfeng7;
	private String nianfeng8;

	public int getId() {
		return id;
	}

	public List<String> getNianfengdata() {
		return nianfengdata;
	}

	public String getShengxiao() {
		return shengxiao;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNianfeng0(String nianfeng0) {
		// Calling this again after the others inserts at the front and moves every stored text up
		// one index.
		nianfengdata.add(0, nianfeng0);
	}

	public void setNianfeng1(String nianfeng1) {
		nianfengdata.add(1, nianfeng1);
	}

	public void setNianfeng2(String nianfeng2) {
		nianfengdata.add(2, nianfeng2);
	}

	public void setNianfeng3(String nianfeng3) {
		nianfengdata.add(3, nianfeng3);
	}

	public void setNianfeng4(String nianfeng4) {
		nianfengdata.add(4, nianfeng4);
	}

	public void setNianfeng5(String nianfeng5) {
		nianfengdata.add(5, nianfeng5);
	}

	public void setNianfeng6(String nianfeng6) {
		nianfengdata.add(6, nianfeng6);
	}

	public void setNianfeng7(String nianfeng7) {
		nianfengdata.add(7, nianfeng7);
	}

	public void setNianfeng8(String nianfeng8) {
		// add(8, ...) throws IndexOutOfBoundsException unless eight texts are already stored.
		nianfengdata.add(8, nianfeng8);
	}

	public void setShengxiao(String shengxiao) {
		this.shengxiao = shengxiao;
	}

}
