/*
 * Supplies the text for article screens. Most getters pass one string-array resource to
 * getTitlesFromArray or getContentsFromArray, which behave the same. The rest load a bundled XML
 * file through XmlDataLoader into a bean list and reshape it. The split methods return a map under
 * the keys "titles" and "content", whose two lists line up index by index. buildLiuYueHtml pairs
 * the month titles from getLiuyueYuefeng with one zodiac entry's month texts.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuNianBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengChenBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoBaseBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoKaiyunBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.XmlDataLoader;

/**
 * Static readers for resource arrays and bundled XML. Array entries pass through
 * ViewUtils.toHalfWidth one by one, and the XML readers return null when loading fails.
 */
public class DataProvider {

    public static List<String> getHaoyunLayoutTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_data_haoyun_buju_text_pig);
    }

    public static List<String> getYannianTaisuiTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_data_yannian_taisui_title);
    }

    public static List<String> getYannianTaisuiTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_data_yannian_taisui_text_pig);
    }

    public static List<String> getYannianXishuTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_data_yannian_xishu_title);
    }

    public static List<String> getYannianXishuTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_data_yannian_xishu_text_pig);
    }

    public static List<String> getYannianLichunTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_data_yannian_lichun_title_pig);
    }

    public static List<String> getYannianLichunTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_data_yannian_lichun_text_pig);
    }

    public static String getYannianDashiArticle(Context c) {
        // Only the first element of the array is returned; any further entries are ignored.
        return c.getResources().getStringArray(R.array.year_2020_mll_data_yannian_dashi_wenzhang_pig)[0];
    }

    /**
     * Needs at least 12 month titles and 12 texts for the chosen index. For each month i it
     * appends title i, then text i, then "</p>" after months 0 to 10, and finally " </body>
     * </html>", so month 11 gets no "</p>" of its own. No opening tags are written here.
     */
    public static String buildLiuYueHtml(Context c, int shengxiao) {
        StringBuilder sb = new StringBuilder();
        List<RiZhuLiuYueBean> liuyueDatas = null;
        try {
            liuyueDatas = XmlDataLoader.load(c, "rizhuliuyuedata.xml", RiZhuLiuYueBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // shengxiao is a zero-based index into the list, in XML order.
        RiZhuLiuYueBean riZhuLiuYueData = liuyueDatas.get(shengxiao);
        List<String> data = riZhuLiuYueData.getLiuyuedata();
        List<String> yuefenTitles = getLiuyueYuefeng(c);
        for (int i = 0; i < 12; i++) {
            String title = yuefenTitles.get(i);
            String text = data.get(i);
            sb.append(title + text);
            if (i != 11) {
                sb.append("</p>");
            }
        }
        sb.append(" </body>  </html>");
        return sb.toString();
    }

    public static List<String> getXgfxTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_djs_xgfx_title);
    }

    /**
     * The list has a fixed order: zhengti, caiyun, shiye, aiqing, jiankan.
     */
    public static List<String> getZodiacSummaries(Context c, ShengXiaoBaseBean data) {
        List<String> summaries = new ArrayList<>();
        summaries.add(data.getZhengti());
        summaries.add(data.getCaiyun());
        summaries.add(data.getShiye());
        summaries.add(data.getAiqing());
        summaries.add(data.getJiankan());
        return summaries;
    }

    /**
     * Each item splits at its first full-width "（": the text before it becomes the title, and the
     * rest, bracket included, becomes the content, so "A（B" gives "A" and "（B". Every item must
     * contain the bracket, because without one indexOf returns -1 and substring(0, -1) throws.
     */
    public static Map<String, List<String>> splitLiuYueData(Context c, LiuYueBean bean) {
        Map<String, List<String>> maps = new HashMap<>();
        List<String> contentsTemp = new ArrayList<>();
        List<String> contentsData = bean.getLiuyuedata();
        List<String> contents = new ArrayList<>();
        for (String item : contentsData) {
            int idx = item.indexOf("（");
            String yuefeng = item.substring(0, idx);
            String contentTemp = item.substring(idx, item.length());
            contentsTemp.add(contentTemp);
            contents.add(yuefeng);
        }
        maps.put("titles", contents);
        maps.put("content", contentsTemp);
        return maps;
    }

    /**
     * Splits just after the first full-width "）", which stays in the title: "A（B）C" gives "A（B）"
     * and "C". Null or empty items are skipped. An item with no "）" gives idx -1, so its title is
     * "" and its content is the whole item.
     */
    public static Map<String, List<String>> splitShengChenData(Context c, ShengChenBean bean) {
        Map<String, List<String>> maps = new HashMap<>();
        List<String> contentsTemp = new ArrayList<>();
        List<String> contentsData = bean.getNianfengdata();
        List<String> contents = new ArrayList<>();
        for (String item : contentsData) {
            if (item == null || item.equals("")) {
                continue;
            }
            int idx = item.indexOf("）");
            String yuefeng = item.substring(0, idx + 1);
            String contentTemp = item.substring(idx + 1, item.length());
            contentsTemp.add(contentTemp);
            contents.add(yuefeng);
        }
        maps.put("titles", contents);
        maps.put("content", contentsTemp);
        return maps;
    }

    public static List<String> getXgfxContents(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_djs_xgfx_content_pig);
    }

    /**
     * Returns an empty list, not null, when the XML cannot be loaded. The order caiyun, shiye,
     * aiqing, jiankan, zhengti differs from getZodiacSummaries, where zhengti comes first.
     */
    public static List<String> getRiZhuLiuNianItems(Context c, int shengxiao) {
        List<RiZhuLiuNianBean> liunianbeans = null;
        try {
            liunianbeans = XmlDataLoader.load(c, "rizhuliuniandata.xml", RiZhuLiuNianBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> items = new ArrayList<>();
        if (liunianbeans == null) {
            return items;
        }
        RiZhuLiuNianBean liunianbean = liunianbeans.get(shengxiao);
        items.add(liunianbean.getCaiyun());
        items.add(liunianbean.getShiye());
        items.add(liunianbean.getAiqing());
        items.add(liunianbean.getJiankan());
        items.add(liunianbean.getZhengti());
        return items;
    }

    public static List<String> getGaimingTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_djs_gaiming_title);
    }

    /**
     * Keeps the resource's order and length, so an empty array gives an empty list.
     */
    public static List<String> getTitlesFromArray(Context c, int id) {
        List<String> titles = new ArrayList<>();
        String[] gaimingTitles = c.getResources().getStringArray(id);
        for (String title : gaimingTitles) {
            title = ViewUtils.toHalfWidth(title);
            titles.add(title);
        }
        return titles;
    }

    public static List<String> getGaimingContents(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_djs_gaiming_content_pig);
    }

    /**
     * Same steps as getTitlesFromArray; the two names only mark which arrays each serves.
     */
    public static List<String> getContentsFromArray(Context c, int id) {
        List<String> titles = new ArrayList<>();
        String[] gaimingTitles = c.getResources().getStringArray(id);
        for (String title : gaimingTitles) {
            title = ViewUtils.toHalfWidth(title);
            titles.add(title);
        }
        return titles;
    }

    public static List<String> getXydjsTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_xydjs_xyzs_titil_pig);
    }

    public static List<String> getXydjsContents(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_xydjs_xyzs_content_pig);
    }

    public static List<String> getHuiguTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_huigu_title_pig);
    }

    public static List<String> getHuiguTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_huigu_text_pig);
    }

    public static List<String> getGrZhengtiTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_gr_result_zhengti_title);
    }

    public static List<String> getLiuyueYuefeng(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_liuyue_yuefeng);
    }

    /**
     * The stack trace is printed and the method falls through to return null. The three loaders
     * below follow the same pattern with their own file and bean type.
     */
    public static List<ShengChenBean> getShengChenData(Context c) {
        try {
            return XmlDataLoader.load(c, "shengchendata.xml", ShengChenBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ShengXiaoBaseBean> getShengXiaoBaseData(Context c) {
        try {
            return XmlDataLoader.load(c, "basedata.xml", ShengXiaoBaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ShengXiaoKaiyunBean> getKaiyunJinnangData(Context c) {
        try {
            return XmlDataLoader.load(c, "kaiyunjinnang.xml", ShengXiaoKaiyunBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<LiuYueBean> getLiuYueData(Context c) {
        try {
            return XmlDataLoader.load(c, "liuyuedata.xml", LiuYueBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<String> getSxZhengtiTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_sx_result_zhengti_title);
    }

    public static List<String> getTuoziTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_tuozi_title);
    }

    public static List<String> getTuoziTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_tuozi_text_pig);
    }

    /**
     * Unlike most getters, this reads a single string resource rather than an array, and does no
     * half-width conversion.
     */
    public static String getJianyiArticle(Context c) {
        return c.getString(R.string.year_2020_mll_data_jianyi_wenzhang);
    }

    public static List<String> getHaoyunJianyiTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_data_haoyun_jianyifengshui_title);
    }

    public static List<String> getHaoyunJianyiTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_data_haoyun_jianyifengshui_text_pig);
    }

    public static List<String> getHaoyunBgsfsTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_data_haoyun_jianyifengshui_bgsfs_title);
    }

    public static List<String> getBangonshiTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_data_bangonshi_text_pig);
    }

    public static String getBangonshiArticle(Context c) {
        return c.getString(R.string.year_2020_mll_data_bangonshi_wenzhang);
    }

    public static List<String> getHaoyunJiajuTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_data_haoyun_jiaju_title_pig);
    }

    public static List<String> getHaoyunJiajuTexts(Context c) {
        return getContentsFromArray(c, R.array.year_2020_mll_data_haoyun_jiaju_text_pig);
    }

    public static List<String> getHaoyunBujuTitles(Context c) {
        return getTitlesFromArray(c, R.array.year_2020_mll_data_haoyun_buju_title_pig);
    }
}
