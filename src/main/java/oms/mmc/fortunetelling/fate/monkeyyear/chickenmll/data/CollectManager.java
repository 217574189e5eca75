/*
 * Stores the user's favourite results as PersonMap records in PersonStore. A favourite's name is
 * the result position as a decimal string, its gender and dateTime hold the gender and zodiac
 * value, and its appId equals collectKey. addCollect writes a record only when isCollected finds
 * none with the same three values. removeCollect deletes every match, and the two getters read
 * records back filtered by gender.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.bean.CollectBean;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;

/**
 * 收藏管理类。<br>
 *
 */
public class CollectManager {

	/**
	 * Stored as appId, this value marks favourite records apart from other PersonStore entries
	 * with the same gender or name.
	 */
	public static String collectKey = "collect_key";
	/**
	 * Key of the boolean each favourite record carries; it is copied into CollectBean.setShowIcon
	 * when records are read back.
	 */
	public static String showIconKey = "is_showicon";

	/**
	 * 根据生肖和性别取得选择的对象中，是否想要取得生肖已经收藏了的对象
	 * 
	 * @param act
	 *            活动
	 * @return 已经收藏了其对应生肖下选择的对象
	 */
	public static HashMap<String, Boolean> getCollectedNames(Context act, int genderLocal, int dateTimeSX) {
		List<PersonMap> list = PersonStore.getPersonsByGender(act, genderLocal);
		HashMap<String, Boolean> names = new HashMap<String, Boolean>();
		for (PersonMap bean : list) {
			// Only favourites of the requested zodiac value count. Each matching name maps to
			// true, so duplicate records collapse into one key.
			if (bean.getAppId().equals(collectKey) && bean.getDateTime() == dateTimeSX) {
				names.put(bean.getName(), true);
			}
		}
		return names;
	}

	/**
	 * 根据性别找到所有已经收藏的结果
	 * 
	 * @param genderLocal
	 *            当前的性别
	 */
	public static List<CollectBean> getCollectBeans(Context act, int genderLocal) {
		List<PersonMap> list = PersonStore.getPersonsByGender(act, genderLocal);
		List<CollectBean> beans = new ArrayList<CollectBean>();
		for (PersonMap bean : list) {
			if (bean.getAppId().equals(collectKey)) {
				// The stored name is parsed back into the position int. Names written by
				// addCollect are always decimal strings, so the parse holds for them.
				CollectBean cbean = new CollectBean(Integer.valueOf(bean.getName()), genderLocal, (int) bean.getDateTime());
				cbean.setShowIcon(bean.getBoolean(showIconKey));
				beans.add(cbean);
			}
		}
		return beans;
	}

	/**
	 * 移出收藏
	 */
	public static void removeCollect(Context act, int position, int genderLocal, int dateTimeSX) {
		List<PersonMap> lb = PersonStore.getPersonsByName(act, position + "");
		for (PersonMap p : lb) {
			// Every record matching all three values is deleted, so duplicates are removed
			// together.
			if (p.getAppId().equals(collectKey) && p.getDateTime() == dateTimeSX && p.getGender() == genderLocal) {
				PersonStore.deletePerson(act, p);
			}
		}
	}

	/**
	 * 添加收藏
	 */
	public static void addCollect(Context act, int position, int genderLocal, int dateTimeSX, boolean ShowIcon) {
		// If a record already exists for this position, gender and zodiac value, the call does
		// nothing and the first record keeps its icon flag.
		if (!isCollected(act, position, genderLocal, dateTimeSX)) {
			PersonMap bean = PersonMap.newInstance(position + "", genderLocal, dateTimeSX, 0, collectKey);
			bean.putBoolean(showIconKey, ShowIcon);
			PersonStore.addPerson(act, bean);
		}
	}

	/**
	 * 查找是否收藏
	 * 
	 * @param position
	 *            位置
	 * @param genderLocal
	 *            性别
	 * @param dateTimeSX
	 *            要查询生辰的相关信息
	 */
	public static boolean isCollected(Context act, int position, int genderLocal, int dateTimeSX) {
		// The lookup starts by name (position 5 searches "5"), then narrows by appId, zodiac value
		// and gender.
		List<PersonMap> lb = PersonStore.getPersonsByName(act, position + "");
		for (PersonMap p : lb) {
			if (p.getAppId().equals(collectKey) && p.getDateTime() == dateTimeSX && p.getGender() == genderLocal) {
				return true;
			}
		}
		return false;
	}

}
