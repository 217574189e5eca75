/*
 * Shows the user's saved days as a list. Each CollectBean row finds its day in zeRiList, and that
 * date is converted to the lunar calendar. getView inflates or reuses a row and its ViewHolder,
 * then bindView fills it with both dates, the day's stem and branch, good and bad activities,
 * hours, month and clash text. Every row's collect box starts checked; unchecking removes the
 * entry from CollectStore. When the box's break animation ends, the row goes to the
 * SelectableAdapter from setOnItemClickListener, and collectList, whose size is the row count, is
 * edited in place by removeItem.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.CollectStore;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.CollectBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ZodiacUtil;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.CollectView;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.BrokenListener;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.SelectableAdapter;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

/**
 * 我的收藏列表
 */
public class CollectListAdapter extends BaseAdapter {

	private List<ZeRiBean> zeRiList;
	private List<CollectBean> collectList;
	private boolean yiMode;
	private String zsbyText;
	private String wsdjText;
	private View anchorView;
	private String shiSuffix;
	SelectableAdapter listener;
	long lastBindTime;

	/**
	 * Only references are stored, so removeItem changes the caller's collectList itself. yiMode
	 * picks the watermark drawable and the 0 or 1 flag passed to CollectStore.
	 */
	public CollectListAdapter(List<ZeRiBean> zeRiList,
			List<CollectBean> collectList, boolean yiMode, Context context) {
		super();
		this.zeRiList = zeRiList;
		this.yiMode = yiMode;
		this.collectList = collectList;
		wsdjText = context.getString(R.string.mll_zeri_wsdj);
		zsbyText = context.getString(R.string.mll_zeri_zsby);
	}

	public View createItemView(LayoutInflater inflater, int type) {
		return inflater.inflate(R.layout.pig_mll_zeri_result_item, null);
	}

	/**
	 * Positions at or past the end are ignored, so a late call after the list shrank does nothing.
	 * Otherwise notifyDataSetChanged rebinds the list, and later rows shift up one place.
	 */
	public void removeItem(int position) {
		if (position >= collectList.size())
			return;
		collectList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so a reused row is bound without new findViewById calls; getView
	 * stores it on the row under R.id.tag_holder_default.
	 */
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
		final CollectBean bean = collectList.get(position);
		// The saved bean finds its own day in zeRiList, and every date value below comes from that
		// day.
		final ZeRiBean zeRiInfo = bean.getZeRiInfo(zeRiList);
		Calendar c = zeRiInfo.getCalendar();
		final Lunar lunar = LunarConverter.solarToLunar(c);
		String type = bean.getTypeStr(context);

		holder.typeView.setText(type);
		// The solar month is printed plus one, while year and day go into the mll_shijian pattern
		// as returned.
		holder.solarDateView.setText(String.format(
				context.getString(R.string.mll_shijian), lunar.getSolarYear(),
				lunar.getSolarMonth() + 1, lunar.getSolarDay()));
		holder.lunarDateView
				.setText(String.format(Lunar.getLunarDateString(context, lunar)));
		// Stem and branch both come from the lunar cyclical day and are joined, stem first.
		holder.ganZhiView.setText(Lunar.getTianGanString(context,
				Lunar.getTianGanIndex(lunar.getCyclicalDay()))
				+ Lunar.getDiZhiString(context,
						Lunar.getDiZhiIndex(lunar.getCyclicalDay())));
		holder.collectBox.setmView(anchorView);
		// Every row shown is a saved entry, so the box is set checked on each bind.
		holder.collectBox.setChecked(true);
		holder.collectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Any change of the box removes the entry, whatever isChecked is. The mode
				// argument is 1 when yiMode is false and 0 when it is true.
				CollectStore.removeCollect(context, bean.getId(),
						!yiMode ? 1 : 0, bean.getType());
			}
		});

		holder.collectBox.setBrokenListenter(new BrokenListener() {

			@Override
			public void onBrokenEnd() {
				// position is the one captured at bind time; the listener removes that row, and
				// the watermark is hidden on the view that played the animation.
				listener.removeItem(position);
				holder.shuiYingView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onBrokenStart() {

			}
		});

		String zsby = zeRiInfo.getYiString();
		String wsdj = zeRiInfo.getJiString();
		holder.yiView.setText(zsby);
		holder.jiView.setText(wsdj);
		// The hour suffix is read from resources once and kept for later binds.
		if (shiSuffix == null) {
			shiSuffix = context.getString(R.string.mll_zeri_shi);
		}

		StringBuilder sb = new StringBuilder();
		String[] nameArray = zeRiInfo.getjiShiArray();
		// Each hour name gets the suffix and two spaces, so the text keeps trailing spaces after
		// the last hour.
		for (String time : nameArray) {
			sb.append(time + shiSuffix + "  ");
		}

		holder.jiShiView.setText(sb);

		// The month-branch text is indexed from the solar Calendar, while the clash animal below
		// is indexed from the lunar date.
		holder.yueJianView.setText(context.getResources().getStringArray(
				R.array.mll_yuejian)[ZodiacUtil.getZodiacIndex(c)]);
		holder.chongView.setText(context.getResources().getStringArray(
				R.array.oms_mmc_animals)[ZodiacUtil.getLunarZodiacIndex(lunar)]);

		// Visibility is set in both branches because the row may be reused from an entry with the
		// other setting.
		if (bean.isShowIcon()) {
			holder.shuiYingView.setVisibility(View.VISIBLE);
		} else {
			holder.shuiYingView.setVisibility(View.GONE);
		}

	}

	public void setOnItemClickListener(SelectableAdapter listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return collectList.size();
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
		// so it is set once here and kept when the row is reused.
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
