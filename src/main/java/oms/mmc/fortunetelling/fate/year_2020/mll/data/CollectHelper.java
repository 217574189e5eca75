/*
 * Keeps favourites as PersonMap records in PersonStore, each marked by an appId equal to
 * collectKey. A record holds the favourite's integer id as its name string, a gender, a date-time
 * compared against actId, and a showIcon flag under showIconKey. addCollect calls isCollected
 * first, so one name, gender and actId triple gets at most one record through it. removeCollect
 * deletes every record that matches all three. Readers look records up by gender or by name and
 * skip any whose appId differs.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.mll.bean.CollectBean;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;

public class CollectHelper {

    public static String collectKey = "collect_key";

    public static String showIconKey = "is_showicon";

    /**
     * 获取收藏的名称表
     */
    public static HashMap<String, Boolean> getCollectedNames(Context c, int gender,
                                                             int actId) {
        List<PersonMap> persons = PersonStore.getPersonsByGender(c, gender);
        HashMap<String, Boolean> collectNames = new HashMap<String, Boolean>();
        for (PersonMap p : persons) {
            String appId = p.getAppId();
            if (appId.equals(collectKey)) {
                long lgAct = p.getDateTime();
                if (lgAct == actId) {
                    String name = p.getName();
                    // Values are only ever true; a name absent from the map is not collected.
                    collectNames.put(name, true);
                }
            }
        }
        return collectNames;
    }

    public static List<CollectBean> getCollectBeans(Context c, int gender) {
        List<PersonMap> persons = PersonStore.getPersonsByGender(c, gender);
        List<CollectBean> collectBeans = new ArrayList<CollectBean>();
        for (PersonMap map : persons) {
            String appId = map.getAppId();
            if (appId.equals(collectKey)) {
                String name = map.getName();
                // Integer.valueOf throws NumberFormatException on a non-numeric name; addCollect
                // writes names from an int, so its records parse. getDateTime is narrowed to int
                // to serve as the act id.
                CollectBean bean = new CollectBean(Integer.valueOf(name), gender, (int) map.getDateTime());
                bean.setShowIcon(map.getBoolean(showIconKey));
                collectBeans.add(bean);
            }
        }
        return collectBeans;
    }

    /**
     * 移除收藏
     */
    public static void removeCollect(Context c, int name, int gender, int actId) {
        // Converted the same way addCollect stores it, for example 12 becomes "12", so the name
        // lookup finds those records.
        String strName = name + "";
        List<PersonMap> findPerson = PersonStore.getPersonsByName(c, strName);
        for (PersonMap p : findPerson) {
            if (p.getAppId().equals(collectKey)) {
                long lgAct = p.getDateTime();
                if (lgAct == actId) {
                    int lgGender = p.getGender();
                    if (lgGender == gender) {
                        // The loop keeps going after a delete, so all duplicate matching records
                        // are removed.
                        PersonStore.deletePerson(c, p);
                    }
                }
            }
        }
    }

    /**
     * 添加收藏
     */
    public static void addCollect(Context c, int name, int gender, int actId, boolean showIcon) {
        // Skips the insert when a matching record already exists, so repeated calls leave a single
        // record.
        boolean isCollected = CollectHelper.isCollected(c, name, gender, actId);
        if (!isCollected) {
            PersonMap map = PersonMap.newInstance(name + "",
                    gender, actId, 0, CollectHelper.collectKey);
            map.putBoolean(showIconKey, showIcon);
            PersonStore.addPerson(c, map);
        }
    }

    /**
     * 是否被收藏
     */
    public static boolean isCollected(Context c, int name, int gender, int actId) {
        boolean isCollected = false;
        String strName = name + "";
        List<PersonMap> findPerson = PersonStore.getPersonsByName(c, strName);
        for (PersonMap p : findPerson) {
            if (p.getAppId().equals(collectKey)) {
                long lgAct = p.getDateTime();
                if (lgAct == actId) {
                    int lgGender = p.getGender();
                    if (lgGender == gender) {
                        // Only whether a match exists is returned; the loop does not stop early.
                        isCollected = true;
                    }
                }
            }
        }
        return isCollected;
    }
}
