/*
 * The tab labels are fixed when the interface loads, and freeUnlocked at that moment decides the
 * order of slots 2 and 3.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;

public interface TabTitles {
    String[] tabNames = {"猴年指南",
            "好运风水阵",
            PayServiceBase.freeUnlocked ? "个人运程" : "生肖运程",
            PayServiceBase.freeUnlocked ? "生肖运程" : "个人运程",
            "投资指南",
            "择日",
            "2015预测回顾",
            "分享",
    };
}
