/*
 * Supplies the screens' text. Most methods fetch a string-array resource through loadTitles or
 * loadTexts, which pass each entry through ViewHelper.toFullWidthFreeHalf. Others parse bundled
 * XML files with XmlDataReader into bean lists; these catch any exception, print it and return
 * null. The split and summary helpers reshape one bean into what a page shows: parallel title and
 * content lists under the keys "titles" and "content", a fixed five-item summary, or one
 * month-by-month string. Nothing is cached here, so each call reads the resources or files again.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuNianBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengChenBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoBaseBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoKaiyunBean;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ViewHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.XmlDataReader;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * 数据加载器
 * 
 * 
 */
public class DataLoader {

	/**
	 * 结果页面（X年 X的人）正剧部分 标题
	 */
	public static List<String> getShengXiaoZhengtiTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_sx_result_zhengti_title_chicken);
	}

	/**
	 * 结果页面（X年 X的人）精彩推荐部分 标题
	 */
	public static List<String> getShengXiaoResultTitles(Context ctx) {
		// Reads the same array resource as getShengXiaoZhengtiTitles, so both lists hold identical
		// entries.
		return loadTitles(ctx, R.array.mll_sx_result_zhengti_title_chicken);
	}

	/**
	 * 运势详情页面 标题
	 */
	public static List<String> getHuiguTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_huigu_title_chicken);
	}

	/**
	 * 运势详情页面 内容
	 */
	public static List<String> getHuiguTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_huigu_text_chicken);
	}

	/**
	 * 生肖性格详解 标题
	 */
	public static List<String> getXyzsTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_xydjs_xyzs_titil_chicken);
	}

	/**
	 * 生肖性格详解 内容
	 */
	public static List<String> getXyzsContents(Context ctx) {
		return loadTexts(ctx, R.array.mll_xydjs_xyzs_content_chicken);
	}

	/**
	 * 给名大吉 标题
	 */
	public static List<String> getGaimingTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_djs_gaiming_title_chicken);
	}

	/**
	 * 给名大吉 内容
	 */
	public static List<String> getGaimingContents(Context ctx) {
		return loadTexts(ctx, R.array.mll_djs_gaiming_content_chicken);
	}

	/**
	 * 姓感辐喜 标题
	 */
	public static List<String> getXgfxTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_djs_xgfx_title_chicken);
	}

	/**
	 * 姓感辐喜 内容
	 */
	public static List<String> getXgfxContents(Context ctx) {
		return loadTexts(ctx, R.array.mll_djs_xgfx_content_chicken);
	}

	/**
	 * 衣食住行・日子 标题
	 */
	public static List<String> getTuoziTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_tuozi_title_chicken);
	}

	/**
	 * 衣食住行・日子 内容
	 */
	public static List<String> getTuoziTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_tuozi_text_chicken);
	}

	/**
	 * 衣食住行・佳居 标题
	 */
	public static List<String> getJiajuTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_data_haoyun_jiaju_title_chicken);
	}

	/**
	 * 衣食住行・佳居 内容
	 */
	public static List<String> getJiajuTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_data_haoyun_jiaju_text_chicken);
	}

	/**
	 * 衣食住行・佳布局 标题
	 */
	public static List<String> getHaoyunBujuTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_data_haoyun_buju_title_chicken);
	}

	/**
	 * 衣食住行・佳布局 内容
	 */
	public static List<String> getHaoyunBujuTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_data_haoyun_buju_text_chicken);
	}

	/**
	 * 衣食住行・办公室 标题
	 */
	public static List<String> getBgsfsTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_data_haoyun_jianyifengshui_bgsfs_title_chicken);
	}

	/**
	 * 衣食住行・办公室 内容
	 */
	public static List<String> getBangonshiTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_data_bangonshi_text_chicken);
	}

	/**
	 * 衣食住行・办公室 文章
	 */
	public static String getBangonshiArticle(Context ctx) {
		// Returns a single string resource without the width conversion that the array getters
		// apply.
		return ctx.getString(R.string.mll_data_bangonshi_wenzhang_chicken);
	}

	/**
	 * 衣食住行・宜忌方位 标题
	 */
	public static List<String> getJianyiFengshuiTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_data_haoyun_jianyifengshui_title_chicken);
	}

	/**
	 * 衣食住行・宜忌方位 内容
	 */
	public static List<String> getJianyiFengshuiTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_data_haoyun_jianyifengshui_text_chicken);
	}

	/**
	 * 衣食住行・宜忌方位 文章
	 */
	public static String getJianyiArticle(Context ctx) {
		return ctx.getString(R.string.mll_data_jianyi_wenzhang_chicken);
	}

	/**
	 * 流年运程 文章
	 */
	public static String getYannianDashiArticle(Context ctx) {
		// The article is the first element of an array resource, so that array must hold at least
		// one element.
		String result[] = ctx.getResources().getStringArray(R.array.mll_data_yannian_dashi_wenzhang_chicken);
		return result[0];
	}

	/**
	 * 流年运程 立春日测算 标题
	 */
	public static List<String> getYannianLichunTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_data_yannian_lichun_title_chicken);
	}

	/**
	 * 流年运程 立春日测算 内容
	 */
	public static List<String> getYannianLichunTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_data_yannian_lichun_text_chicken);
	}

	/**
	 * 流年运程 今年喜神方位 标题
	 */
	public static List<String> getYannianXishuTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_data_yannian_xishu_title_chicken);
	}

	/**
	 * 流年运程 今年喜神方位 内容
	 */
	public static List<String> getYannianXishuTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_data_yannian_xishu_text_chicken);
	}

	/**
	 * 流年运程 太岁方位 标题
	 */
	public static List<String> getYannianTaisuiTitles(Context ctx) {
		return loadTitles(ctx, R.array.mll_data_yannian_taisui_title_chicken);
	}

	/**
	 * 流年运程 太岁方位 内容
	 */
	public static List<String> getYannianTaisuiTexts(Context ctx) {
		return loadTexts(ctx, R.array.mll_data_yannian_taisui_text_chicken);
	}

	/**
	 * 读取所有内容
	 */
	public static List<String> loadTexts(Context ctx, int rid) {
		// Entries are converted in array order, so index i of the result matches item i of the
		// resource. An empty array gives an empty list.
		List<String> texts = new ArrayList<String>();
		String[] data = ctx.getResources().getStringArray(rid);
		for (String s : data) {
			texts.add(ViewHelper.toFullWidthFreeHalf(s));
		}
		return texts;
	}

	/**
	 * 读所有数据的所有标题
	 */
	public static List<String> loadTitles(Context ctx, int rid) {
		// Uses the same steps as loadTexts, so titles and texts loaded from paired arrays stay
		// aligned index by index.
		List<String> titles = new ArrayList<String>();
		String[] data = ctx.getResources().getStringArray(rid);
		for (String s : data) {
			titles.add(ViewHelper.toFullWidthFreeHalf(s));
		}
		return titles;
	}

	/**
	 * 读取12生肖的基础信息
	 */
	public static List<ShengXiaoBaseBean> getShengXiaoBaseList(Context ctx) {
		try {
			// Any failure in reading or parsing is printed and turned into a null return, which
			// callers must check before use.
			return XmlDataReader.parseList(ctx, "basedata.xml", ShengXiaoBaseBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取12生肖开运锦囊信息
	 */
	public static List<ShengXiaoKaiyunBean> getShengXiaoKaiyunList(Context ctx) {
		try {
			// Follows the same null-on-failure rule as getShengXiaoBaseList.
			return XmlDataReader.parseList(ctx, "kaiyunjinnang.xml", ShengXiaoKaiyunBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取流月运势数据
	 */
	public static List<LiuYueBean> getLiuYueList(Context ctx) {
		try {
			return XmlDataReader.parseList(ctx, "liuyuedata.xml", LiuYueBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取流生辰数据（爱情、健康运势）
	 */
	public static List<ShengChenBean> getShengChenList(Context ctx) {
		try {
			return XmlDataReader.parseList(ctx, "shengchendata.xml", ShengChenBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 12月运势节气的标题
	 */
	public static List<String> getLiuYueYuefengTitles(Context ctx) {
		// Month headings used by buildLiuYueHtml, which reads the first twelve.
		return loadTitles(ctx, R.array.mll_liuyue_yuefeng);
	}

	/**
	 * 生成流月的html数据
	 */
	public static String buildLiuYueHtml(Context context, int position) {
		StringBuilder html = new StringBuilder();
		List<RiZhuLiuYueBean> RiZhuslist = null;
		try {
			// The file is parsed anew on every call, and position selects one entry of the parsed
			// list.
			RiZhuslist = XmlDataReader.parseList(context, "rizhuliuyuedata.xml", RiZhuLiuYueBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The selected entry must hold at least twelve monthly strings, and the titles array at
		// least twelve headings, because the loop reads indices 0 to 11.
		List<String> betterList = RiZhuslist.get(position).getLiuyuedata();
		List<String> titles = getLiuYueYuefengTitles(context);
		for (int i = 0; i < 12; i++) {
			String title = titles.get(i);
			String content = betterList.get(i);
			StringBuilder data = new StringBuilder();
			// Each month becomes its heading followed directly by its text: heading H0 and text T0
			// give "H0T0".
			data.append(title + content);
			html.append(data.toString());
			// "</p>" goes between months but not after the last, so twelve months produce eleven
			// separators before the closing body and html tags.
			if (i != 11) {
				html.append("</p>");
			}
		}
		html.append(" </body>  </html>");

		return html.toString();
	}

	/**
	 * 分割12个月的流月数据 提取标题和内容两部分
	 * 
	 * @param liuYueBean
	 *            流月数据
	 */
	public static Map<String, List<String>> splitLiuYueData(Context context, LiuYueBean liuYueBean) {

		Map<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> titles = new ArrayList<String>();
		List<String> content = new ArrayList<String>();
		List<String> originalData = liuYueBean.getLiuyuedata();

		for (String i : originalData) {
			// Splits at the first full-width opening parenthesis, which stays with the content:
			// "AB（C）D" gives title "AB" and content "（C）D". Each entry needs that character, since
			// a missing one makes indexOf return -1 and substring(0, -1) throw.
			int tem = i.indexOf("（");
			String monthTitle = i.substring(0, tem);
			String yunshi = i.substring(tem, i.length());
			content.add(yunshi);
			titles.add(monthTitle);
		}
		// The two lists are parallel: titles.get(k) and content.get(k) come from the same source
		// entry.
		result.put("titles", titles);
		result.put("content", content);
		return result;
	}

	/**
	 * 分割生辰的数据 提取标题和内容两部分，跳过空项
	 * 
	 * @param liuYueBean
	 *            生辰数据
	 */
	public static Map<String, List<String>> splitShengChenData(Context context, ShengChenBean liuYueBean) {

		Map<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> titles = new ArrayList<String>();
		List<String> content = new ArrayList<String>();
		List<String> originalData = liuYueBean.getNianfengdata();

		for (String i : originalData) {
			// Null and empty entries are skipped, so the output lists can be shorter than the
			// source list.
			if (i == null || i.equals("")) {
				continue;
			}
			// Splits just after the first full-width closing parenthesis, which stays in the
			// title: "A（B）C" gives "A（B）" and "C". With no such character, indexOf returns -1, the
			// sum is 0, the title is empty and the whole entry becomes content.
			int tem = i.indexOf("）") + 1;
			String monthTitle = i.substring(0, tem);
			String yunshi = i.substring(tem, i.length());
			content.add(yunshi);
			titles.add(monthTitle);
		}
		result.put("titles", titles);
		result.put("content", content);
		return result;
	}

	/**
	 * 总结入住计算生肖运势的总结
	 */
	public static List<String> getShengXiaoSummary(Context context, ShengXiaoBaseBean baseBean) {
		// The order is fixed as zhengti, caiyun, shiye, aiqing, jiankan, and callers reading by
		// index depend on it.
		List<String> summarys = new ArrayList<String>();
		summarys.add(baseBean.getZhengti());
		summarys.add(baseBean.getCaiyun());
		summarys.add(baseBean.getShiye());
		summarys.add(baseBean.getAiqing());
		summarys.add(baseBean.getJiankan());
		return summarys;
	}

	/**
	 * 读取日柱流年数据中指定项的各部分总结
	 * 
	 * @param monthBaseID
	 *            数据下标
	 */
	public static List<String> getRiZhuLiuNianSummary(Context context, int monthBaseID) {
		List<RiZhuLiuNianBean> rizhuLiuNianBeans = null;
		try {
			// The file is reparsed on every call. monthBaseID is a direct index into the parsed
			// list and must be within its size.
			rizhuLiuNianBeans = XmlDataReader.parseList(context, "rizhuliuniandata.xml", RiZhuLiuNianBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RiZhuLiuNianBean riZhuLiuNianBean = rizhuLiuNianBeans.get(monthBaseID);
		List<String> summarys = new ArrayList<String>();
		// Uses the same five-field order as getShengXiaoSummary, so index k means the same field
		// in both lists.
		summarys.add(riZhuLiuNianBean.getZhengti());
		summarys.add(riZhuLiuNianBean.getCaiyun());
		summarys.add(riZhuLiuNianBean.getShiye());
		summarys.add(riZhuLiuNianBean.getAiqing());
		summarys.add(riZhuLiuNianBean.getJiankan());

		return summarys;
	}

}
