/*
 * Stores and queries favourites as PersonMap records in PersonStore, each tagged with
 * collectAppId. A record's name holds the selected year as decimal text, its gender holds the
 * gender, and its dateTime holds the birth year. addCollect checks isCollected first, so through
 * this class a (selectYear, gender, birthYear) triple is written at most once.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.CollectBean;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;

public class CollectUtil {
	
	/**
	 * Key of the extra boolean on each record; addCollect writes it and getCollectBeans reads it
	 * back into the bean.
	 */
	public static String showIconKey = "is_showicon";
	
	/**
	 * App id that marks a PersonStore record as a favourite; every method here matches on it.
	 */
	public static String collectAppId = "collect_key";
	
	/**
	 * 获取收藏的名字列表
	 * @param context 
	 * @param gender 性别
	 * @param birthYear 生肖的年份
	 * @return
	 */
	public static HashMap<String, Boolean> getCollectedNames(Context context, int gender, int birthYear) {
		List<PersonMap> maps = PersonStore.getPersonsByGender(context, gender);
		// Only the keys matter, and every value is true; for example, a favourite saved with
		// selectYear 2016 appears as key "2016".
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		for (PersonMap pMap : maps) {
			if (pMap.getAppId().equals(CollectUtil.collectAppId)) {
				if (pMap.getDateTime() == birthYear) {
					map.put(pMap.getName(), true);
				}
			}
		}
		return map;
	}
	
	/**
	 * 吉祥收藏bean
	 * @param context
	 * @param gender 性别
	 * @return
	 */
	public static List<CollectBean> getCollectBeans(Context context, int gender) {
		List<PersonMap> maps = PersonStore.getPersonsByGender(context, gender);
		List<CollectBean> beans = new ArrayList<CollectBean>();
		for (PersonMap pMap : maps) {
			if (pMap.getAppId().equals(CollectUtil.collectAppId)) {
				// The name is parsed back to an int because addCollect stores the year as text; a
				// record with this app id and a non-numeric name would throw
				// NumberFormatException.
				CollectBean c = new CollectBean(Integer.valueOf(pMap.getName()), gender, (int) pMap.getDateTime());
				c.setShowIcon(pMap.getBoolean(showIconKey));
				beans.add(c);
			}
		}
		
		return beans;
	}
	
	/**
	 * 删除收藏
	 * @param context
	 * @param selectYear
	 * @param gender
	 * @param birthYear
	 */
	public static void removeCollect(Context context, int selectYear, int gender, int birthYear) {
		// The lookup is by name only, so app id, birth year and gender are checked below; every
		// matching record is deleted, duplicates included.
		List<PersonMap> af = PersonStore.getPersonsByName(context, selectYear + "");
		for (PersonMap pMap : af) {
			if (pMap.getAppId().equals(CollectUtil.collectAppId)) {
				if (pMap.getDateTime() == birthYear) {
					if ((pMap.getGender() == gender)) {
						PersonStore.deletePerson(context, pMap);
					}
				}
			}
		}
	}
	
	/**
	 * 增加收藏
	 * @param context
	 * @param selectYear
	 * @param gender
	 * @param birthYear
	 * @param showIcon
	 */
	public static void addCollect(Context context, int selectYear, int gender, int birthYear, boolean showIcon) {
		// If the entry already exists, nothing is written, so its stored showIcon value stays as
		// it was.
		boolean collected = CollectUtil.isCollected(context, selectYear, gender, birthYear);
		if (!collected) {
			PersonMap map = PersonMap.newInstance(selectYear + "", gender, birthYear, 0, CollectUtil.collectAppId);
			map.putBoolean(showIconKey, showIcon);
			PersonStore.addPerson(context, map);
		}
	}

	/**
	 * 收藏是否收藏过了
	 * @param context
	 * @param selectYear
	 * @param gender
	 * @param birthYear
	 * @return
	 */
	public static boolean isCollected(Context context, int selectYear, int gender, int birthYear) {
		// Same match rule as removeCollect, but returns at the first hit.
		List<PersonMap> af = PersonStore.getPersonsByName(context, selectYear + "");
		for (PersonMap pMap : af) {
			if (pMap.getAppId().equals(CollectUtil.collectAppId)) {
				if (pMap.getDateTime() == birthYear) {
					if ((pMap.getGender() == gender)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
