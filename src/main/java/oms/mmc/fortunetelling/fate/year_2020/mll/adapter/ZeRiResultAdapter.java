/*
 * Lists the user's collected days, one row per CollectBean, resolving each record's day from the
 * candidate ZeRiBean list. Rows use the same layout and fields as the candidate list, without the
 * weekday. Every row's checkbox starts checked, and unchecking it removes the record through
 * CollectHelper. When the checkbox's broken animation ends, the SelectableAdapter listener gets
 * the row's position and the watermark is hidden. removeItem drops an entry from collectList and
 * refreshes the list.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.CollectBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.CollectHelper;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ZodiacUtil;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CollectView;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

public class ZeRiResultAdapter extends BaseAdapter {

    /**
     * 宜或者忌的ZeRiBean的List.
     */
    private List<ZeRiBean> zeRiList;
    /**
     * 收藏的CollectBean的List.
     */
    private List<CollectBean> collectList;
    private String shiLabel;
    private String wsdjLabel;
    private String zsbyLabel;
    private boolean isYi;
    private View anchorView;


    /**
     * Both lists are kept as given: collectList defines the rows, and zeRiList is used only to
     * look up each row's day.
     */
    public ZeRiResultAdapter(List<ZeRiBean> candidates, List<CollectBean> selected, boolean isYi, Context context) {
        zeRiList = candidates;
        this.isYi = isYi;
        collectList = selected;
        wsdjLabel = context.getString(R.string.year_2020_mll_zeri_wsdj);
        zsbyLabel = context.getString(R.string.year_2020_mll_zeri_zsby);
    }

    public View createItemView(LayoutInflater inflater, int position) {

        return inflater.inflate(R.layout.year_2020_mll_zeri_result_item, null);
    }

    /**
     * Positions at or past the end are ignored. Otherwise the entry is removed and
     * notifyDataSetChanged rebinds the rows, so later rows shift down by one position.
     */
    public void removeItem(int position) {
        if (position >= collectList.size()) {
            return;
        }
        collectList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Must be set through setListener before any row's removal animation ends, because onBrokenEnd
     * calls it directly.
     */
    SelectableAdapter listener;
    long lastBindTime;

    public void bindView(final ViewGroup parent, final ZeRiResultHolder holder, final int position) {
        final Context context = parent.getContext();
        final CollectBean collectBean = collectList.get(position);
        // getZeRiInfo finds this record's day in zeRiList, and the rest of the bind reads from
        // that bean.
        ZeRiBean item = collectBean.getZeRiInfo(zeRiList);

        Calendar calendar = item.getCalendar();
        Lunar lunar = LunarConverter.solarToLunar(calendar);
        String type = collectBean.getTypeStr(context);
        // The label comes from the record's type rather than from one fixed item key as in the
        // candidate list.
        holder.typeText.setText(type);

        String solarDate = String.format(context.getString(R.string.year_2020_mll_shijian),
                lunar.getSolarYear(),
                lunar.getSolarMonth() + 1,
                lunar.getSolarDay());
        holder.solarText.setText(solarDate);
        String lunarDate = String.format(oms.mmc.numerology.Lunar.getLunarDateString(context, lunar));
        holder.lunarText.setText(lunarDate);

        int tianGan = Lunar.getTianGanIndex(lunar.getCyclicalDay());
        int diZhi = Lunar.getDiZhiIndex(lunar.getCyclicalDay());
        String ganZhi = Lunar.getTianGanString(context, tianGan) + Lunar.getDiZhiString(context, diZhi);
        holder.ganzhiText.setText(ganZhi);

        holder.collectCheckbox.setmView(anchorView);
        // Every row here is a collected record, so the box is set checked before the listener is
        // attached.
        holder.collectCheckbox.setChecked(true);
        holder.collectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The record is removed by its id and type, under the category chosen by isYi.
                CollectHelper.removeCollect(context, collectBean.getId(), isYi ? 0 : 1, collectBean.getType());
            }
        });
        holder.collectCheckbox.setBrokenListenter(new BrokenListener() {
            @Override
            public void onBrokenStart() {

            }

            // position is captured at bind time, so the listener receives the row's position as of
            // its last bind.
            @Override
            public void onBrokenEnd() {
                listener.onItemRemoved(position);

                // The watermark hidden here is set again on the next bind, according to isShowIcon
                // at the end of bindView.
                holder.shuiyingView.setVisibility(View.INVISIBLE);
            }
        });

        String yi = item.getYiString();
        String ji = item.getJiString();
        holder.yiText.setText(yi);
        holder.jiText.setText(ji);

        // The hour suffix is loaded from resources once and reused on every later bind.
        if (shiLabel == null) {
            shiLabel = context.getString(R.string.year_2020_mll_zeri_shi);
        }
        StringBuilder jiShiSb = new StringBuilder();
        String[] jiShiArray = item.getjiShiArray();
        for (String s : jiShiArray) {
            jiShiSb.append(s + shiLabel + "  ");
        }
        holder.jishiText.setText(jiShiSb);

        // The index from the solar calendar selects the month-build entry, and the index from the
        // lunar date selects the clash animal; each must fall inside its resource array.
        int postion = ZodiacUtil.getZodiacIndex(calendar);
        //月建
        holder.yuejianText.setText(context.getResources().getStringArray(R.array.year_2020_mll_yuejian)[postion]);
        //冲
        postion = ZodiacUtil.getLunarZodiacIndex(lunar);
        holder.chongText.setText(context.getResources().getStringArray(R.array.oms_mmc_animals)[postion]);

        // Watermark visibility is set last, so it overrides the INVISIBLE state a reused row may
        // keep from an earlier removal animation.
        boolean isCollect = collectBean.isShowIcon();
        if (isCollect) {
            holder.shuiyingView.setVisibility(View.VISIBLE);
        } else {
            holder.shuiyingView.setVisibility(View.GONE);
        }
    }

    public void setListener(SelectableAdapter l) {
        listener = l;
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
        ZeRiResultHolder holder = null;
        View view = convertView;
        // A new row is inflated only when there is no convert view, and its holder is stored under
        // tag_holder_default. The watermark drawable is fixed by isYi at that point.
        if (view == null) {
            holder = new ZeRiResultHolder();
            view = createItemView(LayoutInflater.from(parent.getContext()), position);
            holder.typeText = (TextView) view.findViewById(R.id.mll_zeri_result_type);
            holder.solarText = (TextView) view.findViewById(R.id.mll_zeri_result_gongli);
            holder.lunarText = (TextView) view.findViewById(R.id.mll_zeri_result_nongli);
            holder.yiText = (TextView) view.findViewById(R.id.mll_zeri_result_yi_content);
            holder.jiText = (TextView) view.findViewById(R.id.mll_zeri_result_ji_content);
            holder.jishiText = (TextView) view.findViewById(R.id.mll_zeri_result_jishi_content);
            holder.ganzhiText = (TextView) view.findViewById(R.id.mll_zeri_result_ganzhi_content);
            holder.yuejianText = (TextView) view.findViewById(R.id.mll_zeri_result_yuejian_content);
            holder.chongText = (TextView) view.findViewById(R.id.mll_zeri_result_chong_content);
            holder.collectCheckbox = (CollectView) view.findViewById(R.id.mll_collect_checkbox);
            holder.shuiyingView = view.findViewById(R.id.mll_yiji_shuiying);
            holder.shuiyingView.setBackgroundResource(isYi ? R.drawable.mll_shuiying_yi : R.drawable.mll_shuiying_ji);
            view.setTag(R.id.tag_holder_default, holder);
        } else {
            holder = (ZeRiResultHolder) view.getTag(R.id.tag_holder_default);
        }
        lastBindTime = System.currentTimeMillis();
        bindView(parent, holder, position);
        return view;
    }

    private static class ZeRiResultHolder {
        TextView typeText;
        TextView solarText;
        TextView lunarText;
        TextView yiText;
        TextView jiText;
        TextView jishiText;
        TextView ganzhiText;
        TextView yuejianText;
        TextView chongText;
        View shuiyingView;
        CollectView collectCheckbox;

    }
}
