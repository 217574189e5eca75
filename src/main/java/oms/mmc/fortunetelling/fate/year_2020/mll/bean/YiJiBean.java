/*
 * Represents one yi or ji item as three indexes (yi/ji, category, entry) plus a "yiji#type#id"
 * flag string, and turns them into display text from Android string arrays. One constructor builds
 * the flag from the indexes, the other parses a stored flag back into them, so either form can
 * rebuild the other.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.bean;

import android.content.Context;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

/**
 * 宜忌bean
 * 
 */
public class YiJiBean {

	int id;
	int yiji;
	int type;// 类型
	String flag;
	int dataYiArrayId[] = { R.array.year_2020_mll_yi_hunyin, R.array.year_2020_mll_yi_shenghuo,
			R.array.year_2020_mll_yi_zhuanxiu, R.array.year_2020_mll_yi_shanye, R.array.year_2020_mll_yi_jisi };

	int dataJiArrayId[] = { R.array.year_2020_mll_ji_hunyin, R.array.year_2020_mll_ji_shenghuo,
			R.array.year_2020_mll_ji_zhuanxiu, R.array.year_2020_mll_ji_shanye, R.array.year_2020_mll_ji_jisi };

	// 标识格式: 宜忌#类型#编号
	public YiJiBean(int yiji, int type, int id) {
		// For example yiji 1, type 2, id 5 gives "1#2#5".
		flag = yiji + "#" + type + "#" + id;
		this.yiji = yiji;
		this.type = type;
		this.id = id;
	}

	public YiJiBean(String flag) {
		this.flag = flag;
		// A null flag makes getprms return null, so the next line throws NullPointerException; a
		// flag with fewer than three parts, or non-numeric parts, throws while parsing.
		int[] yijiprms = getprms();
		this.yiji = yijiprms[0];
		this.type = yijiprms[1];
		this.id = yijiprms[2];
	}

	/**
	 * 解析得到的字符串标识
	 */
	private int[] getprms() {
		if (flag != null) {
			String prms[] = flag.split("#");
			int values[] = new int[3];
			for (int i = 0; i < 3; i++) {
				// Parts after the third are ignored.
				values[i] = Integer.valueOf(prms[i]);
			}
			return values;
		}
		return null;
	}

	public String getFlag() {
		return flag;
	}

	public int getId() {
		return id;
	}

	public String getIdStr(Context context) {
		if (yiji == 0) {
			// Unlike CollectBean, type here is a plain category index and id the entry within that
			// category's array.
			return context.getResources().getStringArray(dataYiArrayId[type])[id];
		} else {
			return context.getResources().getStringArray(dataJiArrayId[type])[id];
		}

	}

	public int getType() {
		return type;
	}

	public String getTypeStr(Context context) {
		return context.getResources().getStringArray(R.array.year_2020_mll_yiji_type)[type];
	}

	public String getYiJiStr(Context context) {
		return context.getResources().getStringArray(R.array.year_2020_mll_zeri_title)[yiji];
	}

	public int getYiji() {
		return yiji;
	}

	/**
	 * Overload taking a Context; it does not override Object.toString, so string concatenation
	 * still prints the default form.
	 */
	public String toString(Context context) {
		return getYiJiStr(context) + ":" + getTypeStr(context) + ":" + getIdStr(context);
	}
}
