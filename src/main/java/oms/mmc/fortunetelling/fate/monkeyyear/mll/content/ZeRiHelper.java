/*
 * Holds date-selection entries from zeri_data.xml and month date ranges from a string array, in a
 * single shared instance. getMonthlyZeRiLists filters the entries by keyword with filterByKeyword
 * or filterByKeywords. It then walks the filtered list with the cursor currentIndex and uses
 * getDayStatus to put each entry into one of twelve month lists. The filters set showIcon on the
 * shared beans themselves, so each new filter call rewrites the flags seen by earlier results.
 * getInstance resets the cursor on every call.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.content;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.XmlBeanLoader;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;

public class ZeRiHelper {
	/**
	 * The three codes returned by getDayStatus; the monthly bucketing compares against stateActive
	 * and stateAfter.
	 */
	private final int stateBefore = 0;
	private final int stateActive = 1;
	private final int stateAfter = 2;
	private static ZeRiHelper zeRiHelper;
	private Context context;
	private String[] zeriDates;
	private String yiFallback;
	private String jiFallback;
	private String qianTuTag;

	/**
	 * The same bean objects are returned by both filters, so their showIcon flags change in place
	 * on each filtering pass.
	 */
	List<ZeRiBean> zeRiList = null;

	/**
	 * Position in the filtered list, carried from one month to the next during bucketing.
	 */
	private int currentIndex;

	/**
	 * Only the application Context of the first getInstance call is kept; later contexts are
	 * ignored.
	 */
	private ZeRiHelper(Context context) {
		this.context = context.getApplicationContext();
		zeriDates = this.context.getResources().getStringArray(
				R.array.mll_zeri_riqi2);
		try {
			this.zeRiList = XmlBeanLoader.loadList(
					this.context, "zeri_data.xml",
					ZeRiBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// In yi text, yiFallback counts as favourable for any keyword and jiFallback as
		// unfavourable; qianTuTag is the extra third keyword added in getMonthlyZeRiLists.
		this.yiFallback = context.getString(R.string.mll_zeri_wsdj);
		this.jiFallback = context.getString(R.string.mll_zeri_zsby);
		this.qianTuTag = context.getString(R.string.mll_zeri_qiantu);
	}

	/**
	 * 例如，2011-02-03；2011/02/03；
	 * @param dateStr
	 * @param splitSymbol 比如"/"、"-"
	 * @return
	 */
	public static Calendar parseDate(String dateStr, String splitSymbol) {
		int[] dates = new int[3];
		Log.i("datas", dateStr);
		// String.split takes a regex; "-" and "/" match literally.
		String[] parts = dateStr.split(splitSymbol);
		int index = 0;
		for (String str : parts) {
			if (index == 0) {
				int year = Integer.valueOf(str);
				// Two-digit years are moved into the 2000s: "16-03-05" gives 2016, month index 2
				// and day 5.
				if (year <= 100) {
					year += 2000;
				}
				dates[index] = year;
			} else {
				dates[index] = Integer.valueOf(str);
			}
			++index;
		}

		// Only the year, month and day are set; the time-of-day fields keep the current time.
		Calendar c = Calendar.getInstance();
		// 月份是从0开始的，要把当月的月份转化为0开始
		c.set(dates[0], dates[1] - 1, dates[2]);
		return c;
	}

	public static ZeRiHelper getInstance(Context context) {
		if (zeRiHelper == null) {
			zeRiHelper = new ZeRiHelper(context.getApplicationContext());
		}
		// The cursor is reset even when an existing instance is returned.
		zeRiHelper.currentIndex = 0;
		return zeRiHelper;
	}

	/**
	 * 获取日期状态。状态有0、1和2
	 * 
	 * @param monthIndex
	 * @return
	 */
	public int getDayStatus(int monthIndex, String date) {
		String time = zeriDates[monthIndex];
		// Each range has the form "start#end", and both dates are parsed with "-".
		String[] parseTime = time.split("#");

		// 两个日期所相差的天数。
		Calendar parseDate = parseDate(date, "-");
		Calendar startDate = parseDate(parseTime[0], "-");
		Calendar endDate = parseDate(parseTime[1], "-");
		Long daysSinceLowerBound = LunarConverter.daysBetween(startDate, parseDate);
		Long timeDistance = LunarConverter.daysBetween(parseDate, endDate);
		// A date before start gives stateBefore; a date from start to end, inclusive at both ends,
		// gives stateActive; anything later gives stateAfter.
		if (daysSinceLowerBound < 0) {
			// 前
			return stateBefore;
		} else if (daysSinceLowerBound >= 0 && timeDistance >= 0) {
			return stateActive;
		} else {
			// 后
			return stateAfter;
		}
	}

	public List<ZeRiBean> getZeRiList() {
		return zeRiList;
	}

	/**
	 * 获取月数据的列表
	 * 
	 * @param bqOrSx
	 * @param isLike
	 * @return
	 */
	public List<List<ZeRiBean>> getMonthlyZeRiLists(String bqOrSx,
			boolean isLike) {
		List<List<ZeRiBean>> monthlyList = new ArrayList<List<ZeRiBean>>();
		List<ZeRiBean> filterZeri = null;
		int asLength = bqOrSx.length();
		// Two characters or fewer are used as one keyword; longer input is split, so "ABCD" gives
		// "AB" and "CD".
		if (asLength <= 2) {
			filterZeri = filterByKeyword(bqOrSx, isLike);
		} else {
			// 前两个字为一个关键字，其余为另一个关键字
			String[] separateSxBuyao;
			if (bqOrSx.equals(context.getString(R.string.mll_zeri_qiantubanqian))) {
				separateSxBuyao = new String[] { bqOrSx.substring(0, 2),
						bqOrSx.substring(2, bqOrSx.length()), qianTuTag };
			} else {
				separateSxBuyao = new String[] { bqOrSx.substring(0, 2),
						bqOrSx.substring(2, bqOrSx.length()) };
			}
			filterZeri = filterByKeywords(separateSxBuyao, isLike);
			Logger.log("Type", separateSxBuyao[0] + "," + separateSxBuyao[1]);
		}

		// The filtered list must be in ascending date order: when month i meets an entry after its
		// range, the loop breaks and leaves the cursor there for month i+1, while entries before a
		// month's start are passed over and skipped. For example, with dates Jan, Jan, Feb, month
		// 0 takes two entries and stops at index 2, and month 1 starts there.
		currentIndex = 0;
		for (int i = 0; i < 12; i++) {
			List<ZeRiBean> list = new ArrayList<ZeRiBean>();
			for (; currentIndex < filterZeri.size(); ++currentIndex) {
				ZeRiBean zeRiBean = filterZeri.get(currentIndex);
				if (this.getDayStatus(i, zeRiBean.getTime()) == stateActive) {
					list.add(zeRiBean);
				} else if (getDayStatus(i, zeRiBean.getTime()) == stateAfter) {
					break;
				}
			}
			monthlyList.add(list);
		}
		return monthlyList;
	}

	/**
	 * @param keywords
	 *            一个六爻选取的八卦，或者生肖布摇抽取的两个生肖
	 * @param isLike
	 *            是否尽量避免忌
	 * @return
	 */
	public List<ZeRiBean> filterByKeywords(String[] keywords, boolean isLike) {
		List<ZeRiBean> zeris = new ArrayList<ZeRiBean>();
		for (ZeRiBean item : this.zeRiList) {
			// The flag is cleared first so that nothing from an earlier pass remains.
			item.setShowIcon(false);
			// With isLike, entries matching a ji keyword, or with jiFallback in yi, are dropped;
			// among those kept, showIcon marks a yi keyword or yiFallback.
			if (isLike) {
				if (item.getJi().contains(keywords[0])
						|| item.getJi().contains(keywords[1])) {
					// 全忌
					continue;
				} else if (keywords.length > 2
						&& item.getJi().contains(keywords[2])) {
					// 前途全忌
					continue;
				} else if (item.getYi().contains(jiFallback)) {
					// 忌模糊为全忌
					continue;
				}
				if (item.getYi().contains(keywords[0])
						|| item.getYi().contains(keywords[1])) {
					// 全宜
					item.setShowIcon(true);
				} else if (keywords.length > 2
						&& item.getYi().contains(keywords[2])) {
					// 前途全宜
					item.setShowIcon(true);
				} else if (item.getYi().contains(yiFallback)) {
					// 宜模糊为全宜
					item.setShowIcon(true);
				}
			} else {
				// Otherwise, unfavourable entries are flagged, favourable ones are skipped, and
				// neutral ones are kept unflagged; keywords[2] plays no part in this branch.
				if (item.getJi().contains(keywords[0])
						|| item.getJi().contains(keywords[1])) {
					// 全忌
					item.setShowIcon(true);
				} else if (item.getYi().contains(jiFallback)) {
					// 忌模糊为全忌
					item.setShowIcon(true);
				} else if (item.getYi().contains(keywords[0])
						|| item.getYi().contains(keywords[1])
						|| item.getYi().contains(yiFallback)) {
					// 宜的日子跳过
					continue;
				}
			}
			zeris.add(item);
		}
		return zeris;
	}

	/**
	 * @param keyword
	 *            一个六爻选取的八卦，或者生肖布摇抽取的两个生肖
	 * @param isLike
	 *            是否尽量避免忌
	 * @return
	 */
	public List<ZeRiBean> filterByKeyword(String keyword, boolean isLike) {
		List<ZeRiBean> zeris = new ArrayList<ZeRiBean>();
		for (ZeRiBean item : this.zeRiList) {
			item.setShowIcon(false);
			// Same rules as filterByKeywords, with a single keyword.
			if (isLike) {
				if (item.getJi().contains(keyword)) {
					// 全忌
					continue;
				} else if (item.getYi().contains(jiFallback)) {
					// 忌模糊为全忌
					continue;
				}
				if (item.getYi().contains(keyword)) {
					// 全宜
					item.setShowIcon(true);
				} else if (item.getYi().contains(yiFallback)) {
					// 宜模糊为全宜
					item.setShowIcon(true);
				}
			} else {
				if (item.getJi().contains(keyword)) {
					// 全忌
					item.setShowIcon(true);
				} else if (item.getYi().contains(jiFallback)) {
					// 忌模糊为全忌
					item.setShowIcon(true);
				} else if (item.getYi().contains(keyword)
						|| item.getYi().contains(yiFallback)) {
					// 宜的日子跳过
					continue;
				}
			}
			zeris.add(item);
		}
		return zeris;
	}
}
