/*
 * Plain holder for one shengxiao's base profile (生肖基础资料): an id, the shengxiao name and the texts
 * biaoyu, zhengti, kaiyun, aiqing, shiye, caiyun and jiankan. Every getter and setter reads or
 * writes its field directly, with no checks and no derived values.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.bean;

/**
 * 生肖基础资料
 * 
 */

public class ShengXiaoBaseBean {

	/**
	 * Stored as given; nothing here checks it or ties it to the shengxiao text.
	 */
	private int id;
	private String shengxiao;
	private String biaoyu;
	private String zhengti;
	private String kaiyun;
	private String aiqing;
	private String shiye;
	private String caiyun;
	private String jiankan;

	public String getAiqing() {
		return aiqing;
	}

	public String getBiaoyu() {
		return biaoyu;
	}

	public String getCaiyun() {
		return caiyun;
	}

	public int getId() {
		return id;
	}

	public String getJiankan() {
		return jiankan;
	}

	public String getKaiyun() {
		return kaiyun;
	}

	public String getShengxiao() {
		return shengxiao;
	}

	public String getShiye() {
		return shiye;
	}

	public String getZhengti() {
		return zhengti;
	}

	public void setAiqing(String aiqing) {
		this.aiqing = aiqing;
	}

	public void setBiaoyu(String biaoyu) {
		this.biaoyu = biaoyu;
	}

	public void setCaiyun(String caiyun) {
		this.caiyun = caiyun;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJiankan(String jiankan) {
		this.jiankan = jiankan;
	}

	public void setKaiyun(String kaiyun) {
		this.kaiyun = kaiyun;
	}

	public void setShengxiao(String shengxiao) {
		this.shengxiao = shengxiao;
	}

	public void setShiye(String shiye) {
		this.shiye = shiye;
	}

	public void setZhengti(String zhengti) {
		this.zhengti = zhengti;
	}
}
