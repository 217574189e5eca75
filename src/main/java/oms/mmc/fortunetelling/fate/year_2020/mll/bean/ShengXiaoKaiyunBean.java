/*
 * Plain holder pairing an id and a shengxiao name with its kaiyun and biaoyu texts, each read and
 * written directly through a getter and setter with no checks.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.bean;

/**
 * 生肖开运
 *
 */
public class ShengXiaoKaiyunBean {

	private int id;
	private String shengxiao;
	private String kaiyun;
	private String biaoyu;

	public String getBiaoyu() {
		return biaoyu;
	}

	public int getId() {
		return id;
	}

	public String getKaiyun() {
		return kaiyun;
	}

	public String getShengxiao() {
		return shengxiao;
	}

	public void setBiaoyu(String biaoyu) {
		this.biaoyu = biaoyu;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKaiyun(String kaiyun) {
		this.kaiyun = kaiyun;
	}

	public void setShengxiao(String shengxiao) {
		this.shengxiao = shengxiao;
	}

	
	
	
}
