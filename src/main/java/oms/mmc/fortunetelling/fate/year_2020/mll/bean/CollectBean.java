/*
 * Holds a saved item as a day index, a yi/ji flag and an encoded category code, and turns them
 * into display text through Android string arrays. getTypeStr reads the label from resources, and
 * getZeRiInfo picks this item's day out of a ZeRiBean list that the caller supplies.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.bean;

import android.content.Context;

import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

/**
 * 收藏bean
 * 
 */
public class CollectBean {

	int id;
	int yiji;
	int type;// 类型
	boolean isShowIcon;
	/**
	 * Index 0 to 4 of each table selects one category's string array; the yi and ji tables list
	 * their categories in the same order.
	 */
	int dataYiArrayId[] = { R.array.year_2020_mll_yi_hunyin, R.array.year_2020_mll_yi_shenghuo,
			R.array.year_2020_mll_yi_zhuanxiu, R.array.year_2020_mll_yi_shanye, R.array.year_2020_mll_yi_jisi };

	int dataJiArrayId[] = { R.array.year_2020_mll_ji_hunyin, R.array.year_2020_mll_ji_shenghuo,
			R.array.year_2020_mll_ji_zhuanxiu, R.array.year_2020_mll_ji_shanye, R.array.year_2020_mll_ji_jisi };

	// 编号@宜忌@type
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

	public String getTypeStr(Context context) {
		if (yiji == 0) {
			// yiji 0 reads the yi table and any other value the ji table; type packs
			// category*100+entry, so 203 gives category 2, entry 3.
			return context.getResources().getStringArray(dataYiArrayId[type / 100])[type % 100];
		} else {
			return context.getResources().getStringArray(dataJiArrayId[type / 100])[type % 100];
		}
	}

	public int getYiji() {
		return yiji;
	}

	public ZeRiBean getZeRiInfo(List<ZeRiBean> beans) {
		// An id past the end falls back to the last day; an empty list still throws, since get(-1)
		// is out of range.
		return beans.get(id >= beans.size() ? beans.size() - 1 : id);
	}

	public boolean isShowIcon() {
		return isShowIcon;
	}

	public void setShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}
}
