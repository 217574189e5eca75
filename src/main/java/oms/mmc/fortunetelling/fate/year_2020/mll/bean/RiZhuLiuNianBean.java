/*
 * Plain holder for one rizhu yearly fortune entry (日柱流年运势): an id, the rizhu name and five texts,
 * each read and written directly through a matching getter and setter with no checks. Part of the
 * fields are declared after the methods.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.bean;

/**
 * 日柱流年运势
 *
 */
public class RiZhuLiuNianBean {

	
	
	private int id;
	private String aiqing;
	
	public String getAiqing() {
		return aiqing;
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

	public String getRizhu() {
		return rizhu;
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

	public void setCaiyun(String caiyun) {
		this.caiyun = caiyun;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJiankan(String jiankan) {
		this.jiankan = jiankan;
	}

	public void setRizhu(String rizhu) {
		this.rizhu = rizhu;
	}

	public void setShiye(String shiye) {
		this.shiye = shiye;
	}

	public void setZhengti(String zhengti) {
		this.zhengti = zhengti;
	}

	/**
	 * These fields sit below the accessors; Java resolves field names anywhere in the class body,
	 * so their position changes nothing.
	 */
	private String caiyun;
	private String jiankan;
	private String rizhu;
	private String shiye;
	private String zhengti;	
	
}
