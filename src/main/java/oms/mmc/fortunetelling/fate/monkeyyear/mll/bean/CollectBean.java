/*
 * Holds one saved date-picking entry: an id, a yi/ji flag and an encoded type. It can turn the
 * type back into an item label, or find its ZeRiBean in a list. The type packs two indices as
 * category*100 + item, and getTypeStr splits them against the two parallel resource-array tables.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.bean;

import android.content.Context;

import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

/**
 * 用于记录收藏的择日bean
 */
public class CollectBean {
	int id;// 择日的id
	int type;// 具体的分类
	int yiji;// 0为宜 1为 忌
	boolean isShowIcon;
	
	/**
	 * Arrays are in category order, so type / 100 picks one of these five.
	 */
	int[] dataYiArrayId = { R.array.mll_yi_hunyin, R.array.mll_yi_shenghuo,
			R.array.mll_yi_zhuanxiu, R.array.mll_yi_shanye,
			R.array.mll_yi_jisi };

	int[] dataJiArrayId = { R.array.mll_ji_hunyin, R.array.mll_ji_shenghuo,
			R.array.mll_ji_zhuanxiu, R.array.mll_ji_shanye,
			R.array.mll_ji_jisi };

	public CollectBean(int id, int yiji, int type) {
		this.id = id;
		this.yiji = yiji;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}
	
	/**
	 * 返回具体的类型
	 */
	public String getTypeStr(Context ctx) {
		String[] strs;
		if (yiji == 0) {
			strs = ctx.getResources().getStringArray(
					dataYiArrayId[type / 100]);
		} else {
			strs = ctx.getResources().getStringArray(
					dataJiArrayId[type / 100]);
		}
		// Example: with yiji 0, type 203 reads dataYiArrayId[2] (203 / 100) and returns element 3
		// (203 % 100). Any yiji other than 0 uses the ji table.
		return strs[type % 100];
	}

	/**
	 * 返回是宜还是忌。
	 * 
	 * @return 0为宜 1为忌
	 */
	public int getYiji() {
		return yiji;
	}

	/**
	 * 通过id在List<ZeRiBean> list中找出相应的择日Bean
	 */
	public ZeRiBean getZeRiInfo(List<ZeRiBean> list) {
		// id is used directly as the list position, so the entry for id must sit at index id.
		return list.get(id);
	}

	public boolean isShowIcon() {
		return isShowIcon;
	}

	public void setShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}
}
