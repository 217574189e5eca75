/*
 * Builds result rows for a list of dated entries under one isYi flag and one dayValue, and lets
 * each row be marked as collected. The constructor loads already-collected ids from CollectUtil
 * into checkedMap and computes the row label; getView inflates or reuses a row holder and bindView
 * fills it from the ZeRiBean, converting its Calendar to a Lunar date for the lunar, ganzhi and
 * chong texts. Toggling a row's CollectView writes through CollectUtil and mirrors the change in
 * checkedMap.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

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

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.CollectUtil;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ZodiacCalculator;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.CollectView;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

public class ZeRiListAdapter extends BaseAdapter {

    long lastUpdateTime;

    private int dayValue;
    private boolean isYi;

    /**
     * Keyed by the string form of getId() - 1, so id 5 gives key "4"; a missing key counts as
     * unchecked.
     */
    private HashMap<String, Boolean> checkedMap;

    private String[] weekNames;

    private String yiJiIdStr;

    private String weekSuffix;

    private static class ListViewHolder {
        TextView typeText;
        TextView solarDateText;
        TextView lunarDateText;
        TextView jiText;
        TextView yiText;
        TextView jishiText;
        TextView ganzhiText;
        TextView yuejianText;
        TextView chongText;
        View shuiyingView;
        CollectView collectView;
    }

    public ZeRiListAdapter(List<ZeRiBean> zeRiItems, int dayValue, boolean isYi, Context context) {
        // The type code is 0 when isYi is true and 1 otherwise; reads, adds and removals all pass
        // the same code and dayValue so they address the same collection.
        checkedMap = CollectUtil.getCollectedNames(context, isYi ? 0 : 1, dayValue);

        this.zeRiItems = zeRiItems;
        this.isYi = isYi;
        this.dayValue = dayValue;

        // dayValue packs two parts as month * 100 + v: 305 gives month 3 and v 5.
        int month = dayValue / 100;
        int v = dayValue % 100;

        YiJiBean yiji = new YiJiBean(isYi ? 0 : 1, month, v);
        yiJiIdStr = yiji.getIdStr(context);

        weekNames = context.getResources().getStringArray(R.array.mll_zeri_xingqi);
    }

    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.mll_zeri_result_item, null);
    }

    public List<ZeRiBean> getItems() {
        return zeRiItems;
    }

    /**
     * The view passed here is handed to each row's CollectView on bind, so set it before rows are
     * shown; setCheckView does the same.
     */
    public void setPlaceholderView(View view) {
        this.placeholderView = view;
    }

    public void setCheckView(View view) {
        setPlaceholderView(view);
    }

    /**
     * Every holder field is set on each bind, so a reused row keeps nothing from its previous
     * position.
     */
    public void bindView(ViewGroup parent, final ListViewHolder holder, final int position) {
        final Context context = parent.getContext();

        final ZeRiBean zeRiBean = zeRiItems.get(position);
        Calendar calendar = zeRiBean.getCalendar();
        Lunar lunar = LunarConverter.solarToLunar(calendar);

        holder.typeText.setText(yiJiIdStr);
        if (zeRiBean.isShowIcon()) {
            holder.shuiyingView.setVisibility(View.VISIBLE);
        } else {
            holder.shuiyingView.setVisibility(View.GONE);
        }

        String format = context.getString(R.string.mll_shijian);
        // The value from getSolarMonth is shifted up by one before formatting.
        String solarDateString = String.format(format, lunar.getSolarYear(), lunar.getSolarMonth() + 1, lunar.getSolarDay());
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 indexes weekNames
        // from 0; the array needs seven entries starting with Sunday.
        solarDateString += " " + weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        holder.solarDateText.setText(solarDateString);
        String lunarDateStr = Lunar.getLunarDateString(context, lunar);
        holder.lunarDateText.setText(String.format(lunarDateStr));

        String ganzhiText = Lunar.getTianGanString(context, Lunar.getTianGanIndex(lunar.getCyclicalDay()));
        ganzhiText += Lunar.getDiZhiString(context, Lunar.getDiZhiIndex(lunar.getCyclicalDay()));
        holder.ganzhiText.setText(ganzhiText);

        holder.collectView.setmView(placeholderView);
        // Both sizes stay 0 until setItemSize or setCollectLocation is called.
        holder.collectView.setTargetPosition(itemWidth, itemHeight);
        Boolean checked = checkedMap.get(zeRiBean.getId() - 1 + "");
        if (null != checked && checked) {
            holder.collectView.setChecked(true);
        } else {
            holder.collectView.setChecked(false);
        }
        // This row's listener is attached only after the checked state is restored, so restoring
        // does not reach it; it captures this row's bean, so a reused view writes to the id it now
        // shows.
        holder.collectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CollectUtil.addCollect(context, zeRiBean.getId() - 1,
                            isYi ? 0 : 1, dayValue, zeRiBean.isShowIcon());
                    // Updating the map as well as storage lets a later rebind show the new state
                    // without reloading.
                    checkedMap.put(zeRiBean.getId() - 1 + "", true);
                } else {
                    CollectUtil.removeCollect(context, zeRiBean.getId() - 1, isYi ? 0 : 1, dayValue);
                    checkedMap.put(zeRiBean.getId() - 1 + "", false);
                }
            }
        });

        holder.yiText.setText(zeRiBean.getYiString());
        holder.jiText.setText(zeRiBean.getJiString());

        // Loaded on first bind and reused; appended after every entry with two spaces, so entries
        // A and B give A, suffix, two spaces, B, suffix, two spaces.
        if (weekSuffix == null) {
            weekSuffix = context.getString(R.string.mll_zeri_shi);
        }
        StringBuilder sb = new StringBuilder();
        for (String jiText : zeRiBean.getjiShiArray()) {
            sb.append(jiText + weekSuffix + "  ");
        }
        holder.jishiText.setText(sb);

        holder.yuejianText.setText(context.getResources().getStringArray(R.array.mll_yuejian)[ZodiacCalculator
                .getYearZodiac(calendar)]);
        holder.chongText.setText(context.getResources().getStringArray(R.array.oms_mmc_animals)[ZodiacCalculator
                .getDayZodiac(lunar)]);
    }

    /**
     * Changes the backing list only; call notifyDataSetChanged afterwards so the list redraws.
     */
    public void addItems(List<ZeRiBean> addItems) {
        zeRiItems.addAll(addItems);
    }

    int itemWidth;
    int itemHeight;

    /**
     * size[0] is the width and size[1] the height, so the array needs at least two entries.
     */
    public void setItemSize(int[] size) {
        itemWidth = size[0];
        itemHeight = size[1];
    }

    public void setCollectLocation(int[] location) {
        setItemSize(location);
    }

    /**
     * 将不显示图标的择日按原有顺序移到尾部
     */
    public void moveNonIconItemsToEnd() {
        // Rows without the icon are gathered in order, removed, then appended: with A and C
        // showing the icon, [A, b, C, d] becomes [A, C, b, d].
        List<ZeRiBean> zeRiItems1 = new ArrayList<>();
        for (ZeRiBean bean : zeRiItems) {
            if (!bean.isShowIcon()) {
                zeRiItems1.add(bean);
            }
        }
        zeRiItems.removeAll(zeRiItems1);
        zeRiItems.addAll(zeRiItems1);
    }

    public void removeItems(List<ZeRiBean> list) {
        this.zeRiItems.removeAll(list);
    }

    private List<ZeRiBean> zeRiItems;

    @Override
    public int getCount() {
        return zeRiItems.size();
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
        ListViewHolder holder;
        // A new row is inflated only when none is offered; a reused row is expected to carry this
        // adapter's holder under tag_holder_default.
        if (convertView == null) {
            holder = new ListViewHolder();
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = createItemView(inflater, position);
            holder.typeText = (TextView) convertView.findViewById(R.id.mll_zeri_result_type);
            holder.solarDateText = (TextView) convertView.findViewById(R.id.mll_zeri_result_gongli);
            holder.lunarDateText = (TextView) convertView.findViewById(R.id.mll_zeri_result_nongli);
            holder.yiText = (TextView) convertView.findViewById(R.id.mll_zeri_result_yi_content);
            holder.jiText = (TextView) convertView.findViewById(R.id.mll_zeri_result_ji_content);
            holder.jishiText = (TextView) convertView.findViewById(R.id.mll_zeri_result_jishi_content);
            holder.ganzhiText = (TextView) convertView.findViewById(R.id.mll_zeri_result_ganzhi_content);
            holder.yuejianText = (TextView) convertView.findViewById(R.id.mll_zeri_result_yuejian_content);
            holder.chongText = (TextView) convertView.findViewById(R.id.mll_zeri_result_chong_content);
            holder.collectView = (CollectView) convertView.findViewById(R.id.mll_collect_checkbox);
            holder.shuiyingView = convertView.findViewById(R.id.mll_yiji_shuiying);
            // isYi never changes, so this background is set once at inflation and not on rebind.
            holder.shuiyingView.setBackgroundResource(isYi ? R.drawable.mll_shuiying_yi
                    : R.drawable.mll_shuiying_ji);
            convertView.setTag(R.id.tag_holder_default, holder);
        } else {
            holder = (ListViewHolder) convertView.getTag(R.id.tag_holder_default);
        }

        lastUpdateTime = System.currentTimeMillis();
        bindView(parent, holder, position);
        return convertView;
    }

    private View placeholderView;

}
