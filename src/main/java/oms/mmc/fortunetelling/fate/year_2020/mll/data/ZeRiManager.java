/*
 * Loads every day record from zeri_data.xml once into a shared instance, filters those days by a
 * yi or ji keyword, and splits the matches into 13 groups by date ranges read from a string array.
 * getInstance creates the instance on first use. groupByMonth picks filterByKeyword or
 * filterByKeywords from the length of the type text, then walks the filtered list with the
 * position field, asking getDayStatus which range each day falls in. Both filters rewrite the
 * showIcon flag on the shared ZeRiBean objects, so each call changes the flags seen through lists
 * returned by earlier calls.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.XmlDataLoader;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;

/**
 * 择日数据管理
 * 
 */
public class ZeRiManager {

	/**
	 * Single shared instance. The application Context of the first getInstance call is kept for
	 * the life of the process, and later contexts are ignored.
	 */
	private static ZeRiManager instance;
	/**
	 * Cursor into the filtered list; it carries over from one month group to the next, so each day
	 * is examined in turn.
	 */
	private int position;//按月分组时遍历到的位置
	/**
	 * Stays null if loading zeri_data.xml throws; the filters then fail on their first loop.
	 */
	List<ZeRiBean> beans = null;
	private Context context;
    private String allGoodText;//万事大吉
	private String allBadText;//诸事不宜
	private String forwardText;

	/**
	 * Each entry is a "start#end" pair of dash-separated dates; groupByMonth reads indexes 0 to
	 * 12.
	 */
	private String[] dataArray = null;
	private final int stateGood = 0;//早于该月日期范围
	private final int stateNeutral = 1;//在该月日期范围内
	private final int stateBad = 2;//晚于该月日期范围

	private ZeRiManager(Context context) {
		this.context = context;
		dataArray = context.getResources().getStringArray(R.array.year_2020_mll_zeri_riqi2_pig);
		try {
			// Failures are only printed, so the constructor still finishes and reads the three
			// texts below.
			beans = XmlDataLoader.parseList(context, "zeri_data.xml", ZeRiBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		allGoodText = context.getString(R.string.year_2020_mll_zeri_wsdj);
		allBadText = context.getString(R.string.year_2020_mll_zeri_zsby);
		forwardText = context.getString(R.string.year_2020_mll_zeri_qiantu);
	}
 
	/**
	 * Reads year, month and day in that order; a year up to 100 gets 2000 added, so "20-3-5" with
	 * "-" gives 5 March 2020. The month is 1-based in the text and moved to Calendar's 0-based
	 * field. delim goes to String.split, so it is read as a regular expression.
	 */
	public static Calendar parseDate(String dateTime, String delim){
		int[] date = new int[3];
		Log.i("datas",dateTime);
		String temp[] = dateTime.split(delim);
		// j and n always advance together; more than three parts overrun date and throw
		// ArrayIndexOutOfBoundsException.
		for (int j = 0,n = 0; n < temp.length; j++,n++) {

			if (j == 0) {
				int tempo = Integer.valueOf(temp[n]) ;
				if(tempo <= 100){
					tempo = tempo + 2000;
				}
				date[0] = tempo;
			} else {
				date[j] = Integer.valueOf(temp[n]);
			}
		}
		// Only the date fields are set, so hour, minute and second keep the current time of day.
		Calendar cal = Calendar.getInstance();
        cal.set(date[0], date[1] - 1, date[2]);
        return cal;
	}
	
	public static ZeRiManager getInstance(Context context) {
		if (instance == null) {
			// The application context is stored rather than the caller's, and contexts passed on
			// later calls are ignored.
			instance = new ZeRiManager(context.getApplicationContext());
		}
		// Every call resets the shared cursor, even when the instance already exists.
		instance.position = 0;
		return instance;
	}


	/**
	 * passTimes is daysBetween(range start, day) and afterTimes is daysBetween(day, range end). A
	 * negative passTimes gives stateGood; otherwise a non-negative afterTimes gives stateNeutral
	 * and a negative one stateBad. arrayPos must be a valid index into dataArray.
	 */
	public int getDayStatus(int arrayPos, String dateTime) {
		String timeStrs[] = dataArray[arrayPos].split("#");
		Calendar calendar = parseDate(dateTime,"-");
		Calendar calNow = parseDate(timeStrs[0],"-");
		Calendar calAfter = parseDate(timeStrs[1],"-");
		Long passTimes = LunarConverter.daysBetween(calNow, calendar);
		Long afterTimes = LunarConverter.daysBetween(calendar, calAfter);
		if(passTimes < 0){
			return stateGood;
		}else if(passTimes >= 0 && afterTimes >= 0 ){
				return stateNeutral;
		}
		return  stateBad;
	}

	/**
	 * Returns the loaded list itself, so changes made by callers affect later filtering.
	 */
	public List<ZeRiBean> getBeans() {
		return beans;
	}
	//按月份来分离日期数据
	public List<List<ZeRiBean>> groupByMonth(String type,boolean isYi) {
		List<List<ZeRiBean>> result = new ArrayList<List<ZeRiBean>>();

		List<ZeRiBean> allZeri = null;
		// Two characters or fewer are used as one keyword; longer text is split after its second
		// character, so a four-character type "ABCD" becomes the keywords "AB" and "CD".
		if(type.length() <= 2){
			allZeri = filterByKeyword(type, isYi);
		}else{
			String[] param;
			// Only this one type string also gets forwardText as a third keyword, which
			// filterByKeywords checks only in yi mode.
			if(type.equals(context.getString(R.string.year_2020_mll_zeri_qiantubanqian))){
				param = new String[]{type.substring(0,2),type.substring(2,type.length()),forwardText};
			}else{
				param = new String[]{type.substring(0,2),type.substring(2,type.length())};
			}
			allZeri = filterByKeywords(param, isYi);
			Logger.log("Type",param[0]+","+param[1]);
		}
		
		// The walk expects allZeri in date order: days before month i's range are skipped and
		// never grouped, and the first day after it stops the inner loop without advancing, so
		// that day is tested again for month i+1.
		position = 0;
		// Always yields 13 lists, some possibly empty; days left after the last range are not
		// placed in any group.
		for (int i = 0; i < 13; i++) {
			// This local list hides the beans field inside the loop.
			List<ZeRiBean> beans = new ArrayList<ZeRiBean>();
			while (position < allZeri.size()) {
				ZeRiBean zeriBean = allZeri.get(position);
				//通过此方法找出对应月份的数据
				if (getDayStatus(i,zeriBean.getTime()) == stateNeutral) {
					beans.add(zeriBean);
				} else if (getDayStatus(i,zeriBean.getTime()) == stateBad) {
					break;
				}
				position++;
			}
			result.add(beans);
		}

		return result;
	}
	
	/**
	 * keywords must hold at least two entries; a third is read only when present.
	 */
	public List<ZeRiBean> filterByKeywords(String[] keywords,boolean isYi) {
		List<ZeRiBean> xzeris = new ArrayList<ZeRiBean>();
		// In yi mode a day is dropped when its ji text has any keyword or its yi text has
		// allBadText, and kept days get the icon when yi has a keyword or allGoodText. In ji mode
		// a day is marked when ji has keyword 0 or 1 or yi has allBadText; otherwise it is dropped
		// when yi has keyword 0 or 1 or allGoodText, and kept unmarked if not.
		for(ZeRiBean zeri:beans) {
			// Clearing first means a bean keeps no flag from an earlier filter call; the objects
			// are shared with getBeans and every earlier result.
			zeri.setShowIcon(false);
			if(isYi){
				if(zeri.getJi().contains(keywords[0])||zeri.getJi().contains(keywords[1])||(keywords.length > 2 && zeri.getJi().contains(keywords[2]))){
					continue;
				}
				if(zeri.getYi().contains(allBadText)){
					continue;
				}
				if(zeri.getYi().contains(keywords[0])||zeri.getYi().contains(keywords[1])||(keywords.length > 2 && zeri.getYi().contains(keywords[2]))||zeri.getYi().contains(allGoodText)){
					zeri.setShowIcon(true);
				}
			}else{
				if(zeri.getJi().contains(keywords[0])||zeri.getJi().contains(keywords[1])||zeri.getYi().contains(allBadText)){
					zeri.setShowIcon(true);
				} else if(zeri.getYi().contains(keywords[0])||zeri.getYi().contains(keywords[1])||zeri.getYi().contains(allGoodText)){
					continue;
				}
			}
			xzeris.add(zeri);
		}
		return xzeris;
	}

	/**
	 * Same two modes as filterByKeywords with a single key: a day whose ji contains key is always
	 * excluded in yi mode and always kept and marked in ji mode.
	 */
	public List<ZeRiBean> filterByKeyword(String key,boolean isYi) {
		List<ZeRiBean> xzeris = new ArrayList<ZeRiBean>();
			for(ZeRiBean zeri:beans) {
				zeri.setShowIcon(false);
				if(isYi){
					if(zeri.getJi().contains(key)||zeri.getYi().contains(allBadText)){
						continue;
					}
					if(zeri.getYi().contains(key)||zeri.getYi().contains(allGoodText)){
						zeri.setShowIcon(true);
					}
				}else{
					if(zeri.getJi().contains(key)||zeri.getYi().contains(allBadText)){
						zeri.setShowIcon(true);
					} else if(zeri.getYi().contains(key)||zeri.getYi().contains(allGoodText)){
						continue;
					}
				}
				xzeris.add(zeri);
			}
			return xzeris;
	}
}
