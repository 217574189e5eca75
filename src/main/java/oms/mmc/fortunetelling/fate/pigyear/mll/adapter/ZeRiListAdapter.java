/*
 * Lists candidate days for one chosen event and lets the user save or unsave each one. The
 * constructor loads the already saved days from CollectStore into checkedStates, keyed by the
 * day's id minus one as a string, and builds the shared row title from the event code. getView
 * reuses or inflates a row with its ViewHolder. bindView then fills the dates, weekday, stem and
 * branch, activities, hours, month and clash text, and wires the collect box so each toggle
 * updates both CollectStore and checkedStates. addItems, removeItems and moveNonIconItemsToEnd
 * edit zeRiList in place without notifying the list.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.CollectStore;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ZodiacUtil;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.CollectView;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

/**
 * 择日列表适配器
 */
public class ZeRiListAdapter extends BaseAdapter {

	private List<ZeRiBean> zeRiList;
	private int typeCode;
	private boolean yiMode;
	private String[] weekdayNames;
	private String summaryText;
	private HashMap<String, Boolean> checkedStates;
	private View anchorView;
	private String shiSuffix;
	long lastBindTime;
	private int checkBoxWidth;
	private int checkBoxHeight;

	public ZeRiListAdapter(List<ZeRiBean> zeRiList, int eventCode,
			boolean yiMode, Context context) {
		super();
		// The mode flag is 1 when yiMode is false and 0 when it is true. The same value is used
		// for each later add and remove, so the loaded state matches this mode.
		checkedStates = CollectStore.getCollectedNamesByDate(context, !yiMode ? 1
				: 0, eventCode);
		this.zeRiList = zeRiList;
		this.yiMode = yiMode;
		typeCode = eventCode;
		// The event code packs two parts: 305 splits into 3 and 5 through / 100 and % 100.
		YiJiBean yijiBean = new YiJiBean(!yiMode ? 1 : 0, eventCode / 100,
				eventCode % 100);
		summaryText = yijiBean.getIdStr(context);
		// Weekday names are read once here and indexed on every bind.
		weekdayNames = context.getResources().getStringArray(R.array.mll_zeri_xingqi);
	}

	public View createItemView(LayoutInflater inflater, int type) {
		return inflater.inflate(R.layout.pig_mll_zeri_result_item, null);
	}

	public List<ZeRiBean> getItems() {
		return zeRiList;
	}

	public void setAnchorView(View view) {
		anchorView = view;
	}

	private static class ViewHolder {
		TextView typeView;
		TextView solarDateView;
		TextView lunarDateView;
		TextView yiView;
		TextView jiView;
		TextView jiShiView;
		TextView ganZhiView;
		TextView yueJianView;
		TextView chongView;
		View shuiYingView;
		CollectView collectBox;
	}

	public void bindView(ViewGroup parent, ViewHolder holder, final int position) {
		final Context context = parent.getContext();
		final ZeRiBean bean = zeRiList.get(position);

		Calendar c = bean.getCalendar();
		final Lunar lunar = LunarConverter.solarToLunar(c);
		// Every row shows the same event title, built in the constructor.
		holder.typeView.setText(summaryText);
		if (bean.isShowIcon()) {
			holder.shuiYingView.setVisibility(View.VISIBLE);
		} else {
			holder.shuiYingView.setVisibility(View.GONE);
		}
		holder.solarDateView.setText(String.format(
				context.getString(R.string.mll_shijian), lunar.getSolarYear(),
				lunar.getSolarMonth() + 1, lunar.getSolarDay())
				+ " "
				+ weekdayNames[c.get(Calendar.DAY_OF_WEEK) - 1]);
		holder.lunarDateView
				.setText(String.format(Lunar.getLunarDateString(context, lunar)));
		holder.ganZhiView.setText(Lunar.getTianGanString(context,
				Lunar.getTianGanIndex(lunar.getCyclicalDay()))
				+ Lunar.getDiZhiString(context,
						Lunar.getDiZhiIndex(lunar.getCyclicalDay())));
		holder.collectBox.setmView(anchorView);
		// Width and height come from setCheckBoxSize and stay 0 until it is called.
		holder.collectBox.setTargetPosition(checkBoxWidth, checkBoxHeight);
		// Saved days are keyed by id minus one: for id 5 the key is "4", because the subtraction
		// runs before the string append. A missing key counts as unchecked.
		Boolean status = checkedStates.get(bean.getId() - 1 + "");
		if (status != null && status) {
			holder.collectBox.setChecked(true);
		} else {
			holder.collectBox.setChecked(false);
		}
		holder.collectBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle writes CollectStore and the in-memory map together, so a row
						// rebound after scrolling shows the new state without reloading the store.
						if (isChecked) {
							CollectStore.addCollect(context, bean.getId() - 1,
									!yiMode ? 1 : 0, typeCode,
									bean.isShowIcon());
							checkedStates.put(bean.getId() - 1 + "", true);
						} else {
							CollectStore.removeCollect(context,
									bean.getId() - 1, !yiMode ? 1 : 0,
									typeCode);
							checkedStates.put(bean.getId() - 1 + "", false);
						}

					}
				});

		String zsby = bean.getYiString();
		String wsdj = bean.getJiString();
		holder.yiView.setText(zsby);
		holder.jiView.setText(wsdj);
		// The hour suffix is read from resources once and reused by later binds.
		if (shiSuffix == null) {
			shiSuffix = context.getString(R.string.mll_zeri_shi);
		}
		StringBuilder sb = new StringBuilder();
		// Each hour name gets the suffix and two spaces appended.
		String[] nameArray = bean.getjiShiArray();
		for (String time : nameArray) {
			sb.append(time + shiSuffix + "  ");
		}
		holder.jiShiView.setText(sb);
		holder.yueJianView.setText(context.getResources().getStringArray(
				R.array.mll_yuejian)[ZodiacUtil.getZodiacIndex(c)]);
		holder.chongView.setText(context.getResources().getStringArray(
				R.array.oms_mmc_animals)[ZodiacUtil.getLunarZodiacIndex(lunar)]);
	}

	public void addItems(List<ZeRiBean> newItems) {
		// Appends to the caller's list in place.
		zeRiList.addAll(newItems);
	}

	public void setCheckBoxSize(int[] size) {
		// Expects an array of at least two values, width first and height second.
		checkBoxWidth = size[0];
		checkBoxHeight = size[1];
	}

	/**
	 * Moves days without the icon to the end and keeps the order within both parts: with b and d
	 * lacking the icon, [A, b, C, d] becomes [A, C, b, d].
	 */
	public void moveNonIconItemsToEnd() {
		List<ZeRiBean> tmp = new ArrayList<ZeRiBean>();
		for (ZeRiBean bean : zeRiList) {
			if (!bean.isShowIcon()) {
				tmp.add(bean);
			}
		}
		zeRiList.removeAll(tmp);
		zeRiList.addAll(tmp);
	}

	public void removeItems(List<ZeRiBean> removeItems) {
		// Removes matching beans from the caller's list in place.
		zeRiList.removeAll(removeItems);
	}

	@Override
	public int getCount() {
		return zeRiList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up. The watermark drawable depends only on yiMode,
		// so it is set here once and kept when the row is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(LayoutInflater.from(parent.getContext()), position);
			holder.typeView = (TextView) convertView.findViewById(R.id.mll_zeri_result_type);
			holder.solarDateView = (TextView) convertView.findViewById(R.id.mll_zeri_result_gongli);
			holder.lunarDateView = (TextView) convertView.findViewById(R.id.mll_zeri_result_nongli);
			holder.yiView = (TextView) convertView.findViewById(R.id.mll_zeri_result_yi_content);
			holder.jiView = (TextView) convertView.findViewById(R.id.mll_zeri_result_ji_content);
			holder.jiShiView = (TextView) convertView.findViewById(R.id.mll_zeri_result_jishi_content);
			holder.ganZhiView = (TextView) convertView.findViewById(R.id.mll_zeri_result_ganzhi_content);
			holder.yueJianView = (TextView) convertView.findViewById(R.id.mll_zeri_result_yuejian_content);
			holder.chongView = (TextView) convertView.findViewById(R.id.mll_zeri_result_chong_content);
			holder.collectBox = (CollectView) convertView.findViewById(R.id.mll_collect_checkbox);
			holder.shuiYingView = convertView.findViewById(R.id.mll_yiji_shuiying);
			holder.shuiYingView.setBackgroundResource(yiMode ? R.drawable.mll_shuiying_yi
							: R.drawable.mll_shuiying_ji);
			convertView.setTag(R.id.tag_holder_default, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_default);
		}
		// Updated each time any row is bound.
		lastBindTime = System.currentTimeMillis();
		bindView(parent, holder, position);
		return convertView;
	}
}
