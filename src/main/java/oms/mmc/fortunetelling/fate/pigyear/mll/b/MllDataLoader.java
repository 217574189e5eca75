/*
 * Static helpers that feed the display screens. They read string-array resources, load XML assets
 * into bean lists through XmlLoader, and reshape bean data into lists, title/content maps or an
 * HTML fragment. The load methods print the exception and return null when XmlLoader throws, so
 * callers must handle null. The resource getters send every entry through ViewUtils.toHalfWidth
 * before returning it. Callers usually load beans with one method and pass one bean to a splitting
 * or list method.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuNianBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengChenBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoBaseBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoKaiyunBean;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.XmlLoader;

public class MllDataLoader {
	
	//读取生肖基本运
    public static List<String> getBaseFortuneItems(Context context, ShengXiaoBaseBean sBean) {
        // The list always has five entries, in the order of the getters below: getZhengti,
        // getCaiyun, getShiye, getAiqing, getJiankan.
        List<String> mBaseFortuneItems = new ArrayList<>();
        mBaseFortuneItems.add(sBean.getZhengti());
        mBaseFortuneItems.add(sBean.getCaiyun());
        mBaseFortuneItems.add(sBean.getShiye());
        mBaseFortuneItems.add(sBean.getAiqing());
        mBaseFortuneItems.add(sBean.getJiankan());
        return mBaseFortuneItems;
    }
    public static List<String> getXgfxTitles(Context context) {
    	// Title arrays go through readLocalizedArray, and the matching *_pig content arrays go
    	// through readLocalizedTextArray.
    	return readLocalizedArray(context, R.array.mll_djs_xgfx_title);
    }
    
    //修改名字
    public static List<String> getGaimingTitles(Context context) {
    	return readLocalizedArray(context, R.array.mll_djs_gaiming_title);
    }
    public static List<String> getGaimingContents(Context context) {
    	return readLocalizedTextArray(context, R.array.mll_djs_gaiming_content_pig);
    }
    
	/**
	 * Builds one string for twelve months. Each month's entry is the heading at index i from
	 * getLiuYueYueFeng followed by the text at index i of the bean picked by position from
	 * rizhuliuyuedata.xml. Both lists need at least twelve entries, and position must be a valid
	 * index into the loaded list.
	 */
	public static String buildLiuYueHtml(Context context, int position){
		
		StringBuilder data = new StringBuilder();
		
		List<RiZhuLiuYueBean> mRzLyData = null;
		
		try {
			mRzLyData = XmlLoader.loadList(context, "rizhuliuyuedata.xml", RiZhuLiuYueBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> ldata = mRzLyData.get(position).getLiuyuedata();
			
		List<String> mLiuYueTexts = getLiuYueYueFeng(context);
		
		// For iii = 0..10 a "</p>" follows the entry, but not after iii = 11. That gives eleven
		// separators, and the closing body and html tags come straight after the last month.
		for (int iii=0; iii<12; iii++) {
			data.append( mLiuYueTexts.get(iii) + ldata.get(iii));
			if (iii != 11) {
				data.append("</p>");
			}
		}
		data.append(" </body>  </html>");
		
		return data.toString();		
	}
	
	/**
	 * Splits each month entry at its first full-width opening parenthesis. For example, "A（xyz）"
	 * gives the title "A" and the content "（xyz）", because the parenthesis stays with the content.
	 * An entry without that character gives indexOf -1, and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static Map<String, List<String>> splitLiuYueData(Context context, LiuYueBean inData) {
		Map<String, List<String>> rData = new HashMap<String, List<String>>();
		List<String> data = new ArrayList<String>();
		List<String> inslist = inData.getLiuyuedata();
		List<String> titles = new ArrayList<String>();
		String title;
		for (String ins:inslist) {
			int index = ins.indexOf("（");
			title = ins.substring(0, index);
			data.add(ins.substring(index, ins.length()));
			titles.add(title);
		}
		// The "titles" and "content" lists are filled in the same loop, so index i of each belongs
		// to the same input entry.
		rData.put("titles", titles);
		rData.put("content", data);
		return rData;
	}
	/**
	 * Splits each entry just after its first full-width closing parenthesis, so that parenthesis
	 * stays in the title. Null or empty entries are skipped, so the lists can be shorter than the
	 * input. An entry without the character gives index -1: the title becomes "" and the content
	 * becomes the whole string.
	 */
	public static Map<String, List<String>> splitShengChenData(Context context, ShengChenBean inData) {
		Map<String, List<String>> rData = new HashMap<String, List<String>>();
		List<String> data = new ArrayList<String>();
		List<String> inslist = inData.getNianfengdata();
		List<String> titles = new ArrayList<String>();
		String title;
		for (String ins:inslist) {
			if (null != ins && !ins.equals("")) {
				int index = ins.indexOf("）");
				title = ins.substring(0, index+1);
				data.add(ins.substring(index+1, ins.length()));
				titles.add(title);
			}
		}
		rData.put("titles", titles);
		rData.put("content", data);
		return rData;
	}
	
	public static List<String> getYannianTaisuiTitles(Context context) {
		return readLocalizedArray(context, R.array.mll_data_yannian_taisui_title);
	}
	
	public static List<String> getYannianTaisuiTexts(Context context) {
		return readLocalizedTextArray(context, R.array.mll_data_yannian_taisui_text_pig);
	}
	
	public static List<String> getYannianXishuTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_data_yannian_xishu_title);
	}
	
	public static List<String> getYannianXishuTexts(Context context) {
		return readLocalizedTextArray(context, R.array.mll_data_yannian_xishu_text_pig);
	}
	
	public static List<String> getYannianLichunTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_data_yannian_lichun_title_pig);
	}
	
	public static List<String> getYannianLichunTexts(Context ctx) {
		return readLocalizedTextArray(ctx, R.array.mll_data_yannian_lichun_text_pig);
	}
	
	public static String getYannianDashiArticle(Context ctx) {
		// Only the first element of the string array is returned, and it does not go through
		// toHalfWidth, unlike the list getters.
		return ctx.getResources().getStringArray(R.array.mll_data_yannian_dashi_wenzhang_pig)[0];
	}
	
	public static List<String> getXingyunTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_xydjs_xyzs_titil_pig);
	}
	
	public static List<String> getXingyunContents(Context context) {
		return readLocalizedTextArray(context, R.array.mll_xydjs_xyzs_content_pig);
	}
	
	public static List<String> getHuiguTitles(Context context) {
		return readLocalizedArray(context, R.array.mll_huigu_title_pig);
	}
	
	public static List<String> getHuiguTexts(Context context) {
		return readLocalizedTextArray(context, R.array.mll_huigu_text_pig);
	}
	
	public static List<String> getGeRenResultTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_gr_result_zhengti_title);
	}
	
	public static List<String> getShengXiaoResultTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_sx_result_zhengti_title);
	}
	
	/**
	 * Returns null when XmlLoader throws, so callers must check for null before using the list.
	 */
	public static List<ShengXiaoBaseBean> loadShengXiaoBaseBeans(Context ctx) {
		try {
			return XmlLoader.loadList(ctx, "basedata.xml", ShengXiaoBaseBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<ShengXiaoKaiyunBean> loadKaiyunBeans(Context ctx) {
		try {
			return XmlLoader.loadList(ctx, "kaiyunjinnang.xml", ShengXiaoKaiyunBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<LiuYueBean> loadLiuYueBeans(Context ctx) {
		try {
			return XmlLoader.loadList(ctx, "liuyuedata.xml", LiuYueBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<String> getLiuYueYueFeng(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_liuyue_yuefeng);
	}
	
	public static List<ShengChenBean> loadShengChenBeans(Context ctx) {
		try {
			return XmlLoader.loadList(ctx, "shengchendata.xml", ShengChenBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static List<String> getXgfxContents(Context ctx) {
		return readLocalizedTextArray(ctx, R.array.mll_djs_xgfx_content_pig);
	}
	
	// Empty list when the data file cannot be loaded
	public static List<String> getRiZhuLiuNianItems(Context ctx, int position) {
		List<RiZhuLiuNianBean> mRzLnData = null;
		try {
			mRzLnData = XmlLoader.loadList(ctx, "rizhuliuniandata.xml", RiZhuLiuNianBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> items = new ArrayList<String>();
		if (mRzLnData == null) {
			return items;
		}
		// position must be within the loaded list, or get throws IndexOutOfBoundsException.
		RiZhuLiuNianBean bean = mRzLnData.get(position);
		// The order here is wealth, career, love, health, then overall. This differs from
		// getBaseFortuneItems, where the overall text comes first.
		items.add(bean.getCaiyun());
		items.add(bean.getShiye());
		items.add(bean.getAiqing());
		items.add(bean.getJiankan());
		items.add(bean.getZhengti());
		return items;
	}
	
	public static List<String> getTuoZiTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_tuozi_title);
	}
	
	public static List<String> getTuoZiTexts(Context context) {
		return readLocalizedTextArray(context, R.array.mll_tuozi_text_pig);
	}
	
	
	public static List<String> getJianYiFengShuiTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_data_haoyun_jianyifengshui_title);
	}

	public static List<String> getJianYiFengShuiTexts(Context ctx) {
		return readLocalizedTextArray(ctx, R.array.mll_data_haoyun_jianyifengshui_text_pig);
	}
	
	public static String getJianYiArticle(Context ctx) {
		return ctx.getString(R.string.mll_data_jianyi_wenzhang);
	}
	
	public static List<String> getBgsFengShuiTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_data_haoyun_jianyifengshui_bgsfs_title);
	}
	
	public static List<String> getBanGongShiTexts(Context ctx) {
		return readLocalizedTextArray(ctx, R.array.mll_data_bangonshi_text_pig);
	}
	
	public static String getBanGongShiArticle(Context ctx) {
		return ctx.getString(R.string.mll_data_bangonshi_wenzhang);
	}

	public static List<String> getJiaJuTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_data_haoyun_jiaju_title_pig);
	}

	public static List<String> getJiaJuTexts(Context ctx) {
		return readLocalizedTextArray(ctx, R.array.mll_data_haoyun_jiaju_text_pig);
	}
	public static List<String> getBuJuTitles(Context ctx) {
		return readLocalizedArray(ctx, R.array.mll_data_haoyun_buju_title_pig);
	}
	public static List<String> getHaoyunBuJuTexts(Context ctx) {
		return readLocalizedTextArray(ctx, R.array.mll_data_haoyun_buju_text_pig);
	}
	
	/**
	 * Returns a new ArrayList in resource order, with each entry replaced by the result of
	 * ViewUtils.toHalfWidth. An empty array gives an empty list.
	 */
	public static List<String> readLocalizedArray(Context ctx, int arrayId) {
		List<String> titles = new ArrayList<String>();
		String[] res = ctx.getResources().getStringArray(arrayId);
		for(String title : res) {
			title = ViewUtils.toHalfWidth(title);
			titles.add(title);
		}
		return titles;
	}
	
	/**
	 * Processes entries exactly as readLocalizedArray does. The getters in this class use it for
	 * the content arrays and readLocalizedArray for the title arrays.
	 */
	public static List<String> readLocalizedTextArray(Context ctx, int arrayId) {
		List<String> titles = new ArrayList<String>();
		String[] res = ctx.getResources().getStringArray(arrayId);
		for(String title : res) {
			title = ViewUtils.toHalfWidth(title);
			titles.add(title);
		}
		return titles;
	}
}
