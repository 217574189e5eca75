package oms.mmc.fortunetelling.fate.year_2020.mll.util;

/**
 * Analytics event names, in the order of the home grid (0-5), then the review page and sharing.
 */
public interface AnalyticsEvents {
    String[] EVENT_IDS = {"年运指南",
            "好运风水阵",
            "生肖运程",
            "个人运程",
            "投资指南",
            "择日",
            "预测回顾",
            "分享",
    };
}
