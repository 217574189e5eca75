package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.bean;

import android.content.Context;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * One 宜 or 忌 choice of the 择日 list: yiji 0 = 宜, 1 = 忌; type = the group of mll_yiji_type_chicken;
 * id = the item of that group. Its flag "yiji#type#id" carries it from screen to screen.
 */
public class YiJiBean {
	int yiji;
	int type;
	int id;
	String flag;

	int[] dataYiArrayId = { R.array.mll_yi_hunyin_chicken, R.array.mll_yi_shenghuo_chicken,
			R.array.mll_yi_zhuanxiu_chicken, R.array.mll_yi_shanye_chicken, R.array.mll_yi_jisi_chicken };

	int[] dataJiArrayId = { R.array.mll_ji_hunyin_chicken, R.array.mll_ji_shenghuo_chicken,
			R.array.mll_ji_zhuanxiu_chicken, R.array.mll_ji_shanye_chicken, R.array.mll_ji_jisi_chicken };

	public YiJiBean(int yiji, int type, int id) {
		this.yiji = yiji;
		this.type = type;
		this.id = id;
		flag = yiji + "#" + type + "#" + id;
	}

	public YiJiBean(String flag) {
		this.flag = flag;
		String[] parts = flag.split("#");
		this.yiji = Integer.valueOf(parts[0]);
		this.type = Integer.valueOf(parts[1]);
		this.id = Integer.valueOf(parts[2]);
	}

	public String getFlag() {
		return flag;
	}

	public int getYiji() {
		return yiji;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public String getIdStr(Context context) {
		int arrayId = yiji == 0 ? dataYiArrayId[type] : dataJiArrayId[type];
		return context.getResources().getStringArray(arrayId)[id];
	}

	public String getYiJiStr(Context context) {
		return context.getResources().getStringArray(R.array.mll_zeri_title)[yiji];
	}
}
