/*
 * Serves display content from two sources: string-array resources and XML data files parsed by
 * XmlBeanLoader. Most getters pass a resource id to getTitleList or getTextList, which both
 * convert each item to half-width with UiUtils.toHalfWidth. The XML getters print any load
 * exception and return the list, which stays null when loading fails. getLiuYueHtml and
 * getRiZhuLiuNianSummary pick one loaded entry by position and reshape it. The split methods cut
 * each raw string at a fullwidth parenthesis into parallel title and content lists.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuNianBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengChenBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoBaseBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoKaiyunBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.UiUtils;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.XmlBeanLoader;

/**
 * 获取实体内容
 *
 */
public class ContentLoader {

    
    /**
     * 好运布局文本
     * @param context
     * @return
     */
    public static List<String> getHaoyunBujuText(Context context) {
        // Like every getter that goes through getTextList, this builds a new list on each call,
        // with one converted entry per array item in resource order.
        return getTextList(context, R.array.mll_data_haoyun_buju_text);
    }
    
    /**
     * 太岁标题
     * @param context
     * @return
     */
    public static List<String> getYannianTaisuiTitle(Context context) {
        // Callers that pair a title list with a text list can only match them by index; nothing
        // here checks that the two arrays have the same length.
        return getTitleList(context, R.array.mll_data_yannian_taisui_title);
    }
    
    /**
     * 太岁文本
     * @param context
     * @return
     */
    public static List<String> getYannianTaisuiText(Context context) {
        return getTextList(context, R.array.mll_data_yannian_taisui_text);
    }
    
    /**
     * xishu 标题
     * @param context
     * @return
     */
    public static List<String> getYannianXishuTitle(Context context) {
        return getTitleList(context, R.array.mll_data_yannian_xishu_title);
    }
    
    /**
     * xishu 文本
     * @param context
     * @return
     */
    public static List<String> getYannianXishuText(Context context) {
        return getTextList(context, R.array.mll_data_yannian_xishu_text);
    }
    
    /**
     * 立春标题
     * @param context
     * @return
     */
    public static List<String> getYannianLichunTitle(Context context) {
        return getTitleList(context, R.array.mll_data_yannian_lichun_title);
    }
    
    /**
     * 立春文本
     * @param context
     * @return
     */
    public static List<String> getYannianLichunText(Context context) {
        return getTextList(context, R.array.mll_data_yannian_lichun_text);
    }
    
    
    /**
     * dashi 文章（数组的第一项）
     * @param context
     * @return
     */
    public static String getYannianDashiArticle(Context context) {
        // Only the first item is used; an empty array would throw ArrayIndexOutOfBoundsException.
        String[] stringArray = context.getResources().getStringArray(R.array.mll_data_yannian_dashi_wenzhang);
        return stringArray[0];
    }
    
    /**
     * 获取流月的Html文件。
     * @param context
     * @param year
     * @return
     */
    public static String getLiuYueHtml(Context context, int year) {
        StringBuilder buffer = new StringBuilder();
        List<RiZhuLiuYueBean> list = null;
        try {
            // If loading throws, the trace is printed and list stays null.
            list = XmlBeanLoader.loadList(context, "rizhuliuyuedata.xml", RiZhuLiuYueBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // year is a zero-based position in the loaded list, not a calendar year; for example, 0
        // picks the first entry in file order.
        RiZhuLiuYueBean liuYueBean = list.get(year);
        List<String> monthTexts = liuYueBean.getLiuyuedata();
        
        List<String> monthFeng = getLiuYueMonthFeng(context);
        // Each of the twelve months adds its title and then its text, with "</p>" after every
        // month but the last, so there are 11 separators; both lists need at least 12 entries.
        for (int i = 0; i < 12; i++) {
            buffer.append(monthFeng.get(i) + monthTexts.get(i));
            if (i != 11) {
                buffer.append("</p>");
            }
        }
        // Only closing tags are appended; this method writes no opening tags.
        buffer.append(" </body>  </html>");
        
        return buffer.toString();
    }
    
    // 副标题列表。
    public static List<String> getXgfxTitles(Context context) {
        return getTitleList(context, R.array.mll_djs_xgfx_title);
    }
    
    /**
     * 获取运势列表
     * @param context
     * @param shengXiaoBaseBean
     * @return
     */
    public static List<String> getBaseFortuneList (Context context, ShengXiaoBaseBean shengXiaoBaseBean) {
        List<String> list = new ArrayList<String>();
        // Five entries in a fixed order (zhengti, caiyun, shiye, aiqing, jiankan), so callers must
        // read them by position.
        list.add(shengXiaoBaseBean.getZhengti());
        list.add(shengXiaoBaseBean.getCaiyun());
        list.add(shengXiaoBaseBean.getShiye());
        list.add(shengXiaoBaseBean.getAiqing());
        list.add(shengXiaoBaseBean.getJiankan());
        return list;
    }
    
    
    /**
     * 转化流月UI中的数据
     * @param context
     * @param liuYueBean
     * @return
     */
    public static Map<String, List<String>> splitLiuYueContent(Context context, LiuYueBean liuYueBean) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        List<String> content = new ArrayList<String>();
        List<String> liuyuedata = liuYueBean.getLiuyuedata();
        List<String> title = new ArrayList<String>();
        for (String str : liuyuedata) {
            // Cuts at the first fullwidth "（", and the content keeps the parenthesis: "ab（cd）ef"
            // gives title "ab" and content "（cd）ef". A string with no "（" gives -1, and substring
            // then throws StringIndexOutOfBoundsException.
            int split = str.indexOf("（");
            String entryTitle = str.substring(0, split);
            String entryContent = str.substring(split, str.length());
            content.add(entryContent);
            title.add(entryTitle);
        }
        // The two lists are parallel by index under the keys "titles" and "content".
        params.put("titles", title);
        params.put("content", content);
        return params;
    }
    
    

    /**
     * 转化流年UI中的数据
     * @param context
     * @param shengChenBean
     * @return
     */
    public static Map<String, List<String>> splitShengChenContent(Context context, ShengChenBean shengChenBean) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        List<String> content = new ArrayList<String>();
        List<String> liuyuedata = shengChenBean.getNianfengdata();
        List<String> title = new ArrayList<String>();
        for (String str : liuyuedata) {
            // Null and empty entries are skipped, so both lists can be shorter than nianfengdata,
            // though they always have the same length as each other.
            if (str != null && !str.equals("")) {
                // Cuts just after the first "）", so the title keeps it: "ab）cd" gives "ab）" and
                // "cd". With no "）", the index is -1 + 1 = 0, so the title is empty and the
                // content is the whole string.
                int split = str.indexOf("）") + 1;
                String entryTitle = str.substring(0, split);
                String entryContent = str.substring(split, str.length());
                content.add(entryContent);
                title.add(entryTitle);
            }
        }
        params.put("titles", title);
        params.put("content", content);
        return params;
    }
    
    
    /**
     * 详细解析文本
     * @param context
     * @return
     */
    public static List<String> getXgfxContents(Context context) {
        return getTextList(context, R.array.mll_djs_xgfx_content);
    }
    
    /**
     * 获取流年的概述
     * @param context
     * @param year
     * @return
     */
    public static List<String> getRiZhuLiuNianSummary(Context context, int year) {
        List<RiZhuLiuNianBean> list = null;
        try {
            list = XmlBeanLoader.loadList(context, "rizhuliuniandata.xml", RiZhuLiuNianBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // year is a zero-based list position, as in getLiuYueHtml.
        RiZhuLiuNianBean rizhuBean = list.get(year);
        // Four entries in the order caiyun, shiye, aiqing, jiankan; unlike getBaseFortuneList,
        // there is no zhengti.
        List<String> summary = new ArrayList<String>();
        summary.add(rizhuBean.getCaiyun());
        summary.add(rizhuBean.getShiye());
        summary.add(rizhuBean.getAiqing());
        summary.add(rizhuBean.getJiankan());
        
        return summary;
    }
    
    
    // 副标题列表。
    public static List<String> getGaimingTitles(Context context) {
        return getTitleList(context, R.array.mll_djs_gaiming_title);
    }

    /**
     * Does the same steps as getTextList; the two names only tell the kind of array apart.
     */
    public static List<String> getTitleList(Context context, int resId) {
        List<String> list = new ArrayList<String>();
        for (String string : context.getResources().getStringArray(resId)) {
            String content = UiUtils.toHalfWidth(string);
            list.add(content);
        }
        return list;
    }
    
    /**
     * 改命详细文本解析
     * @param context
     * @return
     */
    public static List<String> getGaimingContents(Context context) {
        return getTextList(context, R.array.mll_djs_gaiming_content);
    }

    /**
     * One half-width string per array item, in resource order.
     */
    public static List<String> getTextList(Context context, int resId) {
        List<String> list = new ArrayList<String>();
        for (String string : context.getResources().getStringArray(resId)) {
            String content = UiUtils.toHalfWidth(string);
            list.add(content);
        }
        return list;
    }
    
    /**
     * xydjs 标题列表
     * 
     * @param context
     * @return
     */
    public static List<String> getXydjsTitles(Context context) {
        return getTitleList(context, R.array.mll_xydjs_xyzs_titil);
    }
    
    // xydjs 内容列表。
    public static List<String> getXydjsContents(Context context) {
        return getTextList(context, R.array.mll_xydjs_xyzs_content);
    }
    
    
    //------------------------------------------------------------------------
    // 运势回顾文本
    //
    // 获取标题描述
    public static List<String> getHuiguTitles(Context context) {
        return getTitleList(context, R.array.mll_huigu_title);
    }
    
    // 获取内容文本。
    public static List<String> getHuiguTexts(Context context) {
        return getTextList(context, R.array.mll_huigu_text);
    }

    
    
    // 获取综合评价
    public static List<String> getGrResultTitles(Context context) {
        return getTitleList(context, R.array.mll_gr_result_zhengti_title);
    }


    // 获取流月的月份标题
    public static List<String> getLiuYueMonthFeng(Context context) {
        // getLiuYueHtml reads the first twelve of these titles.
        return getTitleList(context, R.array.mll_liuyue_yuefeng);
    }
    
    
    
    /**
     * 获取流年数据
     * @param context
     * @return
     */
    public static List<ShengChenBean> getShengChenList(Context context) {
        List<ShengChenBean> list = null;
        try {
            // Returns null when parsing throws, the same as the other XML getters below.
            list = XmlBeanLoader.loadList(context, "shengchendata.xml", ShengChenBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    
    /**
     * 获取基础运势表
     * @param context
     * @return
     */
    public static List<ShengXiaoBaseBean> getShengXiaoBaseList(Context context) {
        // 获取基础运势
        List<ShengXiaoBaseBean> list = null;
        try {
            // A load failure leaves the list null.
            list = XmlBeanLoader.loadList(context, "basedata.xml", ShengXiaoBaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    
    
    /**
     * 获取开运锦囊列表
     * @param context
     * @return
     */
    public static List<ShengXiaoKaiyunBean> getKaiYunJinnangList(Context context) {
        List<ShengXiaoKaiyunBean> list = null;
        try {
            // On failure the trace is printed and null is returned.
            list = XmlBeanLoader.loadList(context, "kaiyunjinnang.xml", ShengXiaoKaiyunBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 获取流月的数据容器。
     * @param context
     * @return
     */
    public static List<LiuYueBean> getLiuYueList(Context context) {
        List<LiuYueBean> list = null;
        try {
            // On failure the trace is printed and null is returned.
            list = XmlBeanLoader.loadList(context, "liuyuedata.xml", LiuYueBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    
    
    //------------------------------------------------------------------
    // 获取生肖结果整体和描述
    public static List<String> getShengXiaoResultTitles(Context context) {
        return getTitleList(context, R.array.mll_sx_result_zhengti_title);
    }


    // 获取摇骰子获取的建议
    public static List<String> getTuoziTitles(Context context) {
        return getTitleList(context, R.array.mll_tuozi_title);
    }
    
    // 获取摇骰子建议文本
    public static List<String> getTuoziTexts(Context context) {
        return getTextList(context, R.array.mll_tuozi_text);
    }
    
    

    /**
     * 获取总的建议文章
     * @param context
     * @return
     */
    public static String getJianYiArticle(Context context) {
        // Returns one resource string as is, with no half-width conversion, unlike the list
        // getters.
        return context.getString(R.string.mll_data_jianyi_wenzhang);
    }
    /**
     * 建议风水标题。
     * @param context
     * @return
     */
    public static List<String> getJianYiFengShuiTitles(Context context) {
        return getTitleList(context, R.array.mll_data_haoyun_jianyifengshui_title);
    }
    
    /**
     * 建议风水文本。
     * @param context
     * @return
     */
    public static List<String> getJianYiFengShuiTexts(Context context) {
        return getTextList(context, R.array.mll_data_haoyun_jianyifengshui_text);
    }
    /**
     * 建议风水 bgsfs 标题。
     * @param context
     * @return
     */
    public static List<String> getJianYiBgsFsTitles(Context context) {
        return getTitleList(context, R.array.mll_data_haoyun_jianyifengshui_bgsfs_title);
    }

    /**
     * 获取 bangonshi 文字列表
     * @param context
     * @return
     */
    public static List<String> getBangOnShiTexts(Context context) {
        return getTextList(context, R.array.mll_data_bangonshi_text);
    }

    public static String getBangOnShiArticle(Context context) {
        // Also a single string with no half-width conversion.
        return context.getString(R.string.mll_data_bangonshi_wenzhang);
    }
    
    // 家居
    /**
     * 家居标题
     * @param context
     * @return
     */
    public static List<String> getJiaJuTitles(Context context) {
        return getTitleList(context, R.array.mll_data_haoyun_jiaju_title);
    }
    public static List<String> getJiaJuTexts(Context context) {
        // Pairs by index with getJiaJuTitles.
        return getTextList(context, R.array.mll_data_haoyun_jiaju_text);
    }
    
    /**
     * 布局标题
     * @param context
     * @return
     */
    public static List<String> getBuJuTitles(Context context) {
        // Goes through getTitleList, so each title is converted to half-width.
        return getTitleList(context, R.array.mll_data_haoyun_buju_title);
    }
}
