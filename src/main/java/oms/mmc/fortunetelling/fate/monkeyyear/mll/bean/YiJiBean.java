/*
 * Identifies one yi or ji activity by three indices (yi/ji, category, item) and converts between
 * them and a '#'-joined flag string, so a selection can travel as one string and be rebuilt later.
 * The Context-taking getters map each index onto string-array resources. The yi/ji value picks a
 * title, the category picks a name and one of the parallel yi or ji arrays, and the id picks the
 * item in that array.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.bean;

import android.content.Context;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class YiJiBean {
	int yiji;// 记录是宜还是忌 0为宜 1为忌。
	int type;//类型，婚姻、生活，装修 。。。
	int id;//具体的某一项
	String flag;

	int[] dataYiArrayId = { R.array.mll_yi_hunyin, R.array.mll_yi_shenghuo,
			R.array.mll_yi_zhuanxiu, R.array.mll_yi_shanye,
			R.array.mll_yi_jisi };

	int[] dataJiArrayId = { R.array.mll_ji_hunyin, R.array.mll_ji_shenghuo,
			R.array.mll_ji_zhuanxiu, R.array.mll_ji_shanye,
			R.array.mll_ji_jisi };

	/**
	 * 
	 * @param yiji
	 *            0为宜 1为忌
	 * @param type
	 *            宜or忌的具体类型，对应 mll_yiji_type 的下标
	 * @param id
	 *            具体做某事的id。
	 */
	public YiJiBean(int yiji, int type, int id) {
		this.yiji = yiji;
		this.type = type;
		this.id = id;
		// Example: yiji 1, type 2, id 5 gives the flag "1#2#5", which the String constructor
		// parses back into the same three values.
		flag = yiji + "#" + type + "#" + id;
	}

	/**
	 * 将flag 解析成 bean
	 */
	public YiJiBean(String flag) {
		this.flag = flag;
		// The flag must be non-null and hold at least three '#'-separated integers; any fields
		// after the third are ignored.
		int[] prms = getprms();
		this.yiji = prms[0];
		this.type = prms[1];
		this.id = prms[2];
	}

	/**
	 * @return int[3]{yiji，type，id}
	 */
	private int[] getprms() {
		if (flag != null) {
			String strr[] = flag.split("#");
			int[] intt = new int[3];
			for (int i = 0; i < 3; i++) {
				intt[i] = Integer.valueOf(strr[i]);
			}
			return intt;
		}
		return null;
	}
	
	
	
	public String getFlag() {
		return flag;
	}

	public int getId() {
		return id;
	}

	public String getIdStr(Context ctx) {
		String[] strs;
		// Unlike CollectBean, type here is a plain array index, not category*100 + item.
		if (yiji == 0) {
			strs = ctx.getResources().getStringArray(dataYiArrayId[type]);
		} else {
			strs = ctx.getResources().getStringArray(dataJiArrayId[type]);
		}
		return strs[id];
	}

	public int getType() {
		return type;
	}
	
	public String getTypeStr(Context ctx) {
		return ctx.getResources().getStringArray(R.array.mll_yiji_type)[type];
	}

	/**
	 * 返回宜或忌的标题
	 */
	public String getYiJiStr(Context ctx){
		return ctx.getResources().getStringArray(R.array.mll_zeri_title)[yiji];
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
	 * 返回 宜忌:类型:具体项 形式的字符串
	 */
	public String toString(Context ctx){
		// Joins the yi/ji title, the category name and the item name with ':'.
		return getYiJiStr(ctx)+":"+getTypeStr(ctx)+":"+getIdStr(ctx);
	}
}
