/*
 * Picks favourable or unfavourable days for an activity from zeri_data.xml and groups them into
 * twelve month ranges. A single instance, built once from the application context, loads the day
 * list, one "start#end" range string per month, and three label strings. getMonthlyZeRi chooses a
 * filter by keyword length, then walks the filtered days with the shared cursor, placing each day
 * in a month through getDayState. The filters set showIcon on the shared ZeRiBean objects, so each
 * call overwrites the flags left by the previous one.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.XmlDataReader;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;

/**
 * 择日管理。
 */
public class ZeRiManager {
	// 编号
	private final int BEFORE = 0;// 在...之前
	private final int INSIDE = 1;// 在...之间
	private final int AFTER = 2;// 在...之后
	private static ZeRiManager instance;
	/**
	 * Parsed once in the constructor; it stays null if parsing fails.
	 */
	List<ZeRiBean> zeriList = null;
	private Context context;
	private String[] riqiNames;
	/**
	 * Index into the filtered list during getMonthlyZeRi. It is kept across months so each day is
	 * visited in one pass.
	 */
	private int cursor;// 记录遍历位置
	private String wsdjLabel;
	private String zsbyLabel;
	private String qiantuLabel;

	private ZeRiManager(Context ctx) {
		// Keeps the application context, which the singleton can hold for the life of the process
		// without holding an activity.
		this.context = ctx.getApplicationContext();
		riqiNames = context.getResources().getStringArray(R.array.mll_zeri_riqi2_chicken);
		try {
			zeriList = XmlDataReader.parseList(context, "zeri_data.xml", ZeRiBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		wsdjLabel = ctx.getString(R.string.mll_zeri_wsdj);
		zsbyLabel = ctx.getString(R.string.mll_zeri_zsby);
		qiantuLabel = ctx.getString(R.string.mll_zeri_qiantu);
	}

	public static Calendar parseDate(String source, String pattern) {
		int[] nums = new int[3];
		Log.i("datas", source);
		// pattern is a regular expression passed to String.split; "-" matches literally.
		String[] ds = source.split(pattern);
		int i = 0;
		for (String s : ds) {
			if (i == 0) {
				int y = Integer.valueOf(s);
				// Years up to 100 are taken as 2000-based: "17-3-5" gives 2017, month index 2
				// (Calendar months start at 0) and day 5. Hour, minute and second keep the current
				// time's values.
				if (y <= 100) {
					y = 2000 + y;
				}
				nums[0] = y;
			} else {
				nums[i] = Integer.valueOf(s);
			}
			i++;
		}
		Calendar c = Calendar.getInstance();
		c.set(nums[0], nums[1] - 1, nums[2]);
		return c;
	}

	public static ZeRiManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ZeRiManager(ctx);
		}
		// The cursor is reset on every fetch, not only when the instance is created.
		instance.cursor = 0;// 每次取择日管理类都重置光标
		return instance;
	}

	/**
	 * 获取某个月的日期的状态
	 * 
	 * @param nameIndex
	 *            月名称对应的下标
	 * @param dayYMD
	 *            要获取的日期
	 * @return BEFORE、INSIDE 或 AFTER
	 */
	public int getDayState(int nameIndex, String dayYMD) {
		// Entry nameIndex holds "start#end". Both ends count as inside, because a day is INSIDE
		// when both differences are zero or more.
		String[] rqnames = riqiNames[nameIndex].split("#");
		Calendar target = parseDate(dayYMD, "-");
		Calendar start = parseDate(rqnames[0], "-");
		Calendar end = parseDate(rqnames[1], "-");
		Long dss = LunarConverter.daysBetween(start, target);
		Long den = LunarConverter.daysBetween(target, end);
		// A negative start-to-target difference means the day precedes the range. Otherwise the
		// day is INSIDE, unless it also passes the end, which gives AFTER.
		if (dss < 0) {
			return BEFORE;
		}
		if (dss >= 0 && den >= 0) {
			return INSIDE;
		} else {
			return AFTER;
		}
	}

	public List<ZeRiBean> getZeRiList() {
		return zeriList;
	}

	/**
	 * 获取一组月份的择日结果
	 * 
	 * @param keys
	 *            筛选关键字
	 * @param isGood
	 *            是否是吉日
	 * @return 每个月的成员<br>
	 *         每个月都有一个List<ZeRiBean>，对应各自的日子数据
	 */
	public List<List<ZeRiBean>> getMonthlyZeRi(String keys, boolean isGood) {
		List<List<ZeRiBean>> zeriLists = new ArrayList<List<ZeRiBean>>();
		List<ZeRiBean> all;
		String[] keywords = null;
		// Keys of one or two characters are matched whole. Longer keys are split into the first
		// two characters and the rest: "ABCD" gives "AB" and "CD".
		if (keys.length() <= 2) {
			all = filterZeRiBySingle(keys, isGood);
		} else {
			// This one key also gets qiantuLabel as a third keyword.
			if (keys.equals(context.getString(R.string.mll_zeri_qiantubanqian))) {
				keywords = new String[3];
				keywords[0] = keys.substring(0, 2);
				keywords[1] = keys.substring(2, keys.length());
				keywords[2] = qiantuLabel;// 附加的关键字
			} else {
				keywords = new String[2];
				keywords[0] = keys.substring(0, 2);
				keywords[1] = keys.substring(2, keys.length());
			}
			all = filterZeRiByPair(keywords, isGood);
			Logger.log("Type", keywords[0] + "," + keywords[1]);
		}

		cursor = 0;
		// 按月归入每天的数据
		for (int i = 0; i < 12; i++) {// 12个月区间
			List<ZeRiBean> lb = new ArrayList<ZeRiBean>();
			while (cursor < all.size()) {// 每天
				ZeRiBean d = all.get(cursor);
				if (getDayState(i, d.getTime()) == INSIDE) {
					lb.add(d);
				} else if (getDayState(i, d.getTime()) == AFTER) {
					break;
				}
				cursor++;
			}
			zeriLists.add(lb);
		}
		return zeriLists;
	}

	/**
	 * 批量过滤忌、宜
	 * 
	 * @param isGood
	 *            是否是吉日
	 */
	public List<ZeRiBean> filterZeRiByPair(String[] key, boolean isGood) {
		List<ZeRiBean> naList = new ArrayList<ZeRiBean>();
		for (ZeRiBean d : zeriList) {
			d.setShowIcon(false);
			// For good days, a keyword in ji or zsbyLabel in yi excludes the day. A keyword or
			// wsdjLabel in yi marks its icon, and other kept days stay unmarked.
			if (isGood) {
				if (d.getJi().contains(key[0]) || d.getJi().contains(key[1]) || (key.length > 2 && d.getJi().contains(key[2]))) {
					continue;
				}
				if (d.getYi().contains(zsbyLabel)) {
					continue;
				}
				if (d.getYi().contains(key[0]) || d.getYi().contains(key[1]) || (key.length > 2 && d.getYi().contains(key[2]))
						|| d.getYi().contains(wsdjLabel)) {
					d.setShowIcon(true);
				}
			} else {
				// For bad days only the first two keywords count. A keyword in ji, or zsbyLabel in
				// yi, keeps the day with its icon. Otherwise a keyword or wsdjLabel in yi drops
				// the day, and the rest are kept unmarked.
				if (d.getJi().contains(key[0]) || d.getJi().contains(key[1]) || d.getYi().contains(zsbyLabel)) {
					d.setShowIcon(true);// 诸事不宜里面有，就不能直接跳出，要显示
				} else if (d.getYi().contains(key[0]) || d.getYi().contains(key[1]) || d.getYi().contains(wsdjLabel)) {
					continue;
				}
			}
			naList.add(d);
		}
		return naList;
	}

	/**
	 * 根据关键字和需求<br>
	 * 过滤出忌宜
	 * 
	 * @param key
	 *            关键字
	 * @param isGood
	 *            是否是吉日
	 */
	public List<ZeRiBean> filterZeRiBySingle(String key, boolean isGood) {
		List<ZeRiBean> naList = new ArrayList<ZeRiBean>();
		for (ZeRiBean d : zeriList) {
			d.setShowIcon(false);
			// Applies the same rules as filterZeRiByPair, with one keyword in place of the keyword
			// array.
			if (isGood) {
				if (d.getJi().contains(key)) {
					continue;
				}
				if (d.getYi().contains(zsbyLabel)) {
					continue;
				}
				if (d.getYi().contains(key) || d.getYi().contains(wsdjLabel)) {
					d.setShowIcon(true);
				}
			} else {
				if (d.getJi().contains(key) || d.getYi().contains(zsbyLabel)) {
					d.setShowIcon(true);// 诸事不宜里面有，就不能直接跳出，要显示
				} else if (d.getYi().contains(key) || d.getYi().contains(wsdjLabel)) {
					continue;
				}
			}
			naList.add(d);
		}
		return naList;
	}
}
