/*
 * Shows one row per CollectBean in collectList; each bean resolves its ZeRiBean from zeRiList
 * through getZeRiInfo, and bindView fills the row with dates, ganzhi, yi and ji texts, times and
 * zodiac lookups. Every row starts checked, and any change to its CollectView removes the
 * collection through CollectUtil. When the CollectView's broken callback ends, the row's position
 * goes to the listener set through setOnItemClickListener. removeItem drops a row from collectList
 * and redraws.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.CollectBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.CollectUtil;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ZodiacCalculator;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.CollectView;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.BrokenListener;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

public class ZeRiResultAdapter extends BaseAdapter {

    long lastUpdateTime;

    private List<ZeRiBean> zeRiList;
    /**
     * Drives the row count and positions; zeRiList only serves as a lookup source for getZeRiInfo.
     */
    private List<CollectBean> collectList;

    private boolean showYi;
    private String shiText;
    private View mView;

    private String zsbyText;

    private String wsdjText;

    private static class ResultViewHolder {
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

    /**
     * collectList is held by reference, so removeItem also shrinks the caller's list.
     */
    public ZeRiResultAdapter(List<ZeRiBean> zeRiList, List<CollectBean> collectList, boolean showYi, Context context) {
        this.zeRiList = zeRiList;
        this.showYi = showYi;
        this.collectList = collectList;

        wsdjText = context.getString(R.string.mll_zeri_wsdj);
        zsbyText = context.getString(R.string.mll_zeri_zsby);
    }

    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.mll_zeri_result_item, null);
    }

    /**
     * Removes by index from collectList only; zeRiList is left as is. notifyDataSetChanged then
     * rebinds rows, giving each its new position.
     */
    public void removeItem(int position) {
        collectList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Every holder field is set on each bind; the visibility set at the end also undoes the
     * INVISIBLE left by onBrokenEnd once the row is rebound.
     */
    public void bindView(ViewGroup parent, final ResultViewHolder holder, final int position) {
        final Context context = parent.getContext();
        final CollectBean collectBean = collectList.get(position);
        final ZeRiBean zeRiBean = collectBean.getZeRiInfo(zeRiList);
        Calendar calendar = zeRiBean.getCalendar();
        Lunar lunar = LunarConverter.solarToLunar(calendar);
        String typeStr = collectBean.getTypeStr(context);
        holder.typeText.setText(typeStr);
        String format = context.getString(R.string.mll_shijian);
        // Unlike the results list, no weekday is appended here; the value from getSolarMonth is
        // shifted up by one.
        holder.solarDateText.setText(String.format(format, lunar.getSolarYear(), lunar.getSolarMonth() + 1, lunar.getSolarDay()));
        String lunarDateStr = Lunar.getLunarDateString(context, lunar);
        holder.lunarDateText.setText(String.format(lunarDateStr));

        String ganzhiText = Lunar.getTianGanString(context, Lunar.getTianGanIndex(lunar.getCyclicalDay()));
        ganzhiText += Lunar.getDiZhiString(context, Lunar.getDiZhiIndex(lunar.getCyclicalDay()));
        holder.ganzhiText.setText(ganzhiText);

        holder.collectView.setmView(mView);
        // Each listed row is collected, so its box starts checked; the listener is attached
        // afterwards, so this restore does not reach this row's listener.
        holder.collectView.setChecked(true);
        holder.collectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on any change in either direction and always removes, passing the ZeRiBean
                // id minus one and the bean's type.
                CollectUtil.removeCollect(context, zeRiBean.getId() - 1, (showYi ? 0 : 1), collectBean.getType());
            }
        });
        holder.collectView.setBrokenListenter(new BrokenListener() {

            @Override
            public void onBrokenEnd() {
                // position is the one captured at bind time; itemClickListener must be set through
                // setOnItemClickListener before this fires.
                itemClickListener.onItemClick(position);
                // INVISIBLE keeps the row's layout in place; the next bind sets visibility again
                // from isShowIcon.
                holder.shuiyingView.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onBrokenStart() {
            }
        });

        String yiString = zeRiBean.getYiString();
        String jiString = zeRiBean.getJiString();

        holder.yiText.setText(yiString);
        holder.jiText.setText(jiString);

        if (shiText == null) {
            // Loaded on first bind and reused; appended after each time entry with two spaces.
            shiText = context.getString(R.string.mll_zeri_shi);
        }
        StringBuilder sb = new StringBuilder();
        for (String jiText : zeRiBean.getjiShiArray()) {
            sb.append(jiText + shiText + "  ");
        }
        holder.jishiText.setText(sb);

        holder.yuejianText.setText(context.getResources().getStringArray(R.array.mll_yuejian)[ZodiacCalculator
                .getYearZodiac(calendar)]);
        holder.chongText.setText(context.getResources().getStringArray(R.array.oms_mmc_animals)[ZodiacCalculator
                .getDayZodiac(lunar)]);

        if(collectBean.isShowIcon()){
            holder.shuiyingView.setVisibility(View.VISIBLE);
        }else{
            holder.shuiyingView.setVisibility(View.GONE);
        }

    }

    /**
     * Receives the bound row position from onBrokenEnd through onItemClick(int).
     */
    CheckableListAdapter itemClickListener;

    public void setOnItemClickListener(CheckableListAdapter listener) {
        this.itemClickListener = listener;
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
        ResultViewHolder holder;
        if (convertView == null) {
            holder = new ResultViewHolder();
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
            // showYi never changes, so this background is set once at inflation and not on rebind.
            holder.shuiyingView.setBackgroundResource(showYi ? R.drawable.mll_shuiying_yi
                    : R.drawable.mll_shuiying_ji);
            convertView.setTag(R.id.tag_holder_default, holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag(R.id.tag_holder_default);
        }

        lastUpdateTime = System.currentTimeMillis();

        bindView(parent, holder, position);
        return convertView;
    }

}
