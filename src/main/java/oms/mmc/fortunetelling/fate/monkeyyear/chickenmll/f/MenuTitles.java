/*
 * Fixed menu titles; entries 2 and 3 swap on PayBase.freeUnlocked, which is read once when the
 * interface is initialised.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;

public interface MenuTitles {
	public static final String[] titles = new String[] {
		"猴年指南",
		"好运风水阵",
		PayBase.freeUnlocked ? "个人运程" : "生肖运程",
		PayBase.freeUnlocked ? "生肖运程" : "个人运程",
		"投资指南",
		"择日",
		"2015预测回顾",
		"分享"
	};
}
