/*
 * Decodes a saved 择日 day into its display text and its ZeRiBean. The 宜忌 item is found through yiji
 * and type, and the day through id. A flag records whether a row shows its icon; it is false until
 * set.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.bean;

import android.content.Context;

import java.util.List;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;

/**
 * A saved 择日 day: id = the day's position in the day list, yiji 0 = 宜 / 1 = 忌, type = group * 100
 * + item of the 宜忌 arrays.
 */
public class CollectBean {
	int id;
	int yiji;
	int type;
	boolean isShowIcon;

	int[] dataYiArrayId = { R.array.mll_yi_hunyin_chicken, R.array.mll_yi_shenghuo_chicken,
			R.array.mll_yi_zhuanxiu_chicken, R.array.mll_yi_shanye_chicken, R.array.mll_yi_jisi_chicken };

	int[] dataJiArrayId = { R.array.mll_ji_hunyin_chicken, R.array.mll_ji_shenghuo_chicken,
			R.array.mll_ji_zhuanxiu_chicken, R.array.mll_ji_shanye_chicken, R.array.mll_ji_jisi_chicken };

	public CollectBean(int id, int yiji, int type) {
		this.id = id;
		this.yiji = yiji;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getTypeStr(Context context) {
		// yiji 0 picks the 宜 arrays and any other value the 忌 arrays. For type 203, type / 100 = 2
		// picks the third array, and type % 100 = 3 picks its fourth string.
		int arrayId = yiji == 0 ? dataYiArrayId[type / 100] : dataJiArrayId[type / 100];
		return context.getResources().getStringArray(arrayId)[type % 100];
	}

	public ZeRiBean getZeRiInfo(List<ZeRiBean> beans) {
		// id is used directly as an index, so it must be a position in the list passed in.
		return beans.get(id);
	}

	public boolean isShowIcon() {
		return isShowIcon;
	}

	public void setShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}
}
