/*
 * Constant menu titles. Entries 2 and 3 are ordered by unlockAll as read when the array is first
 * built, and ShareHelper uses entry 7 as an event name.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;

public interface MenuTitles {
    public final static String[] menuTitles = new String[]{
            "猴年指南",
            "好运风水阵",
            BasePayActivity.unlockAll ? "个人运程" : "生肖运程",
            BasePayActivity.unlockAll ? "生肖运程" : "个人运程",
            "投资指南",
            "择日",
            "2015预测回顾",
            "分享"
    };
}
