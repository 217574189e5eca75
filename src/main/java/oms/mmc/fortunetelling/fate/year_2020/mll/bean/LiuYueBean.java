/*
 * Collects twelve monthly fortune texts (流月运势) for one shengxiao into an ordered list, along with
 * an id and the shengxiao name. Each numbered setter inserts its text at its own position in
 * liuyuedata. getLiuyuedata hands out that same list object rather than a copy, so callers see
 * later insertions and can change the stored texts.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 流月运势资料
 *
 */

public class LiuYueBean {

	private int id;
	private String shengxiao;
	/**
	 * Positions 0 to 11 match the setter numbers only while the setters are called in ascending
	 * order.
	 */
	private List<String> liuyuedata = new ArrayList<String>();
	private String liuyue0;
	private String liuyue1;
	private String liuyue2;
	private String liuyue3;
	private String liuyue4;
	private String liuyue5;
	private String liuyue6;
	private String liuyue7;
	private String liuyue8;
	private String liuyue9;
	private String liuyue10;
	private String liuyue11;

	public int getId() {
		return id;
	}

	public List<String> getLiuyuedata() {
		return liuyuedata;
	}

	public String getShengxiao() {
		return shengxiao;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLiuyue0(String liuyue0) {
		// List.add(index, value) needs index ≤ size, so setLiuyue0 must run first; calling it
		// again later inserts at the front and shifts every earlier text up by one.
		liuyuedata.add(0, liuyue0);

	}

	public void setLiuyue1(String liuyue1) {
		liuyuedata.add(1, liuyue1);
	}

	public void setLiuyue10(String liuyue10) {
		// Throws IndexOutOfBoundsException unless setLiuyue0 through setLiuyue9 have already added
		// ten texts.
		liuyuedata.add(10, liuyue10);
	}

	public void setLiuyue11(String liuyue11) {
		liuyuedata.add(11, liuyue11);
	}

	public void setLiuyue2(String liuyue2) {
		liuyuedata.add(2, liuyue2);
	}

	public void setLiuyue3(String liuyue3) {
		liuyuedata.add(3, liuyue3);
	}

	public void setLiuyue4(String liuyue4) {
		liuyuedata.add(4, liuyue4);
	}

	public void setLiuyue5(String liuyue5) {
		liuyuedata.add(5, liuyue5);
	}

	public void setLiuyue6(String liuyue6) {
		liuyuedata.add(6, liuyue6);
	}

	public void setLiuyue7(String liuyue7) {
		liuyuedata.add(7, liuyue7);
	}

	public void setLiuyue8(String liuyue8) {
		liuyuedata.add(8, liuyue8);
	}

	public void setLiuyue9(String liuyue9) {
		liuyuedata.add(9, liuyue9);
	}

	public void setShengxiao(String shengxiao) {
		this.shengxiao = shengxiao;
	}

}
