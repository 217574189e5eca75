/*
 * Keeps a user's collected (favourited) items as PersonMap records in PersonStore, each marked
 * with the app id collectAppId. The item id is stored as the record's name string, the day as its
 * date time, and the showIconKey boolean as an extra value. addCollect asks isCollected first, so
 * the same id, gender and day is stored at most once through it. removeCollect deletes every
 * record matching all three. The two read methods filter the same gender's records by app id, and
 * optionally by day.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.mll.bean.CollectBean;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;

public class CollectStore {

	/**
	 * The app id that separates collected records from any other PersonMap entries in PersonStore.
	 */
	public static String collectAppId = "collect_key";
	public static String showIconKey = "is_showicon";

	/**
	 * Returns the names of this gender's collected records whose date time equals dateTime, each
	 * mapped to true. The map serves as a lookup set, and it is empty when nothing matches.
	 */
	public static HashMap<String, Boolean> getCollectedNamesByDate(Context context, int gender, int dateTime) {
		List<PersonMap> alreadyCollectedPersons = PersonStore.getPersonsByGender(context, gender);
		HashMap<String, Boolean> collectedNames = new HashMap<String, Boolean>();
		for (PersonMap persons : alreadyCollectedPersons) {
			if (persons.getAppId().equals(CollectStore.collectAppId) && persons.getDateTime() == dateTime) {
				collectedNames.put(persons.getName(), true);
			}
		}
		return collectedNames;
	}

	public static List<CollectBean> getCollectBeans(Context context, int gender) {
		List<PersonMap> alreadyCollectedPersons = PersonStore.getPersonsByGender(context, gender);
		List<CollectBean> beans = new ArrayList<CollectBean>();
		for (PersonMap persons : alreadyCollectedPersons) {
			if (persons.getAppId().equals(CollectStore.collectAppId)) {
				// addCollect writes the name as the decimal form of the id, so Integer.valueOf
				// reads it back. A record under this app id whose name is not a number throws
				// NumberFormatException here.
				CollectBean bean = new CollectBean(Integer.valueOf(persons.getName()), gender, (int) persons.getDateTime());
				bean.setShowIcon(persons.getBoolean(showIconKey));
				beans.add(bean);
			}
		}
		return beans;
	}

	public static void removeCollect(Context context, int id, int gender, int day) {
		// Records are looked up by the decimal id string, then narrowed by app id, day and gender.
		List<PersonMap> persons = PersonStore.getPersonsByName(context, "" + id);
		for (PersonMap p : persons) {
			if (p.getAppId().equals(CollectStore.collectAppId) && p.getDateTime() == day && p.getGender() == gender) {
				// Keeps looping after a match, so every matching record is removed, not just the
				// first.
				PersonStore.deletePerson(context, p);
			}
		}
	}

	public static void addCollect(Context context, int id, int gender, int day, boolean showIcon) {
		// If a matching record already exists, nothing is written, so the stored showIcon value of
		// that record stays unchanged.
		if (!isCollected(context, id, gender, day)) {
			PersonMap person = PersonMap.newInstance("" + id, gender, day, 0, CollectStore.collectAppId);
			person.putBoolean(showIconKey, showIcon);
			PersonStore.addPerson(context, person);
		}
	}

	public static boolean isCollected(Context context, int id, int gender, int day) {
		List<PersonMap> persons = PersonStore.getPersonsByName(context, "" + id);
		for (PersonMap p : persons) {
			if (p.getAppId().equals(CollectStore.collectAppId) && p.getDateTime() == day && p.getGender() == gender) {
				return true;
			}
		}
		return false;
	}

}
