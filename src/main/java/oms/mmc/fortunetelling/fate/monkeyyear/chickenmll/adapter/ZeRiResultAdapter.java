/*
 * Lists the user's collected days. Each CollectBean at a position is resolved against zeRiList
 * into the ZeRiBean that supplies the dates, yi and ji text, ji hours, month and clash entries,
 * while the type label and watermark flag come from the CollectBean itself. Every row's box starts
 * checked, and unchecking deletes the entry through CollectManager. When the box reports
 * onBrokenEnd, the row position goes to the DeleteAdapter given to setRemoveListener; removeItem
 * drops an entry from collectList and refreshes the list.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.bean.CollectBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.CollectManager;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ZodiacUtil;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.BrokenListener;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CollectView;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

/**
 * yi、ji result adapter.<br/>
 */
public class ZeRiResultAdapter extends BaseAdapter {

    private View mView;
    private boolean isYi;

    /**
     * zeRiList is only the lookup source for getZeRiInfo; rows, count and removeItem all follow
     * collectList.
     */
    private List<ZeRiBean> zeRiList;
    private List<CollectBean> collectList;

    private String yi, ji;

    public ZeRiResultAdapter(List<ZeRiBean> zeRiList, List<CollectBean> collectList, boolean isYi, Context context) {
        super();
        this.zeRiList = zeRiList;
        this.isYi = isYi;
        this.collectList = collectList;

        this.yi = context.getString(R.string.mll_zeri_wsdj);
        this.ji = context.getString(R.string.mll_zeri_zsby);
    }

    public View inflateItemView(LayoutInflater li, int position) {
        return li.inflate(R.layout.mll_zeri_result_item_chicken, null);
    }

    /**
     * position indexes collectList, the same list getCount and bindView use, so the remaining rows
     * are rebound with shifted positions after the refresh.
     */
    public void removeItem(int position) {
        this.collectList.remove(position);
        notifyDataSetChanged();
    }

    private String shi2;

    public void bindView(final ViewGroup parent, final ZeRiResultViewHolder holder, final int position) {
        final Context context = parent.getContext();

        final CollectBean collect = collectList.get(position);
        final ZeRiBean zeri = collect.getZeRiInfo(zeRiList);

        final Calendar cal = zeri.getCalendar();
        final Lunar lunar = LunarConverter.toLunar(cal);

        // 【类型】
        String type = collect.getTypeStr(context);
        // Each row's type label comes from its own CollectBean rather than one category for the
        // whole adapter.
        holder.typeText.setText(type);
        // 【公历】
        int year = lunar.getSolarYear();
        int month = lunar.getSolarMonth() + 1;
        int day = lunar.getSolarDay();
        // Unlike the candidate-day list, the Gregorian line here has no weekday.
        holder.gongliText.setText(String.format(context.getString(R.string.mll_shijian), year, month, day));
        // 【农历】
        holder.nongliText.setText(String.format(Lunar.getLunarDateString(context, lunar)));
        // 【干支】
        int cyclicalDay = lunar.getCyclicalDay();
        int tiangan = Lunar.getTianGanIndex(cyclicalDay);
        int dizhi = Lunar.getDiZhiIndex(cyclicalDay);
        holder.ganzhiText.setText(Lunar.getTianGanString(context, tiangan) + Lunar.getDiZhiString(context, dizhi));
        // 【收藏】
        holder.collectCheckbox.setmView(mView);
        // Rows here are collected entries, so the box is forced checked on every bind before the
        // new listener is attached.
        holder.collectCheckbox.setChecked(true);
        // Any change of the box removes the entry, keyed by the day's id minus one (the same
        // offset the candidate-day list uses when collecting) and the CollectBean's own type.
        holder.collectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CollectManager.removeCollect(context, zeri.getId() - 1, isYi ? 0 : 1, collect.getType());
            }
        });

        holder.collectCheckbox.setBrokenListenter(new BrokenListener() {

            @Override
            public void onBrokenStart() {

            }

            // position is the one captured at this bind; the watermark is made invisible rather
            // than gone, so the row keeps its layout space.
            @Override
            public void onBrokenEnd() {
                // removeListener is not null-checked, so setRemoveListener must be called before a
                // row can fire onBrokenEnd.
                removeListener.onDelete(position);
                holder.shuiyingView.setVisibility(View.INVISIBLE);
            }
        });

        String yiStr = zeri.getYiString();
        String jiStr = zeri.getJiString();

        // 【宜】
        holder.yiText.setText(yiStr);
        // 【忌】
        holder.jiText.setText(jiStr);
        // 【忌时】
        if (shi2 == null) {
            // The suffix is loaded once from the first bind's context and reused for every row.
            shi2 = context.getString(R.string.mll_zeri_shi);
        }
        StringBuilder sb2 = new StringBuilder();
        // Each ji hour is followed by the suffix and two spaces, leaving trailing spaces after the
        // last one.
        for (String v : zeri.getjiShiArray()) {
            sb2.append(v + shi2 + "  ");
        }
        holder.jishiText.setText(sb2);
        // 【月建】
        holder.yuejianText.setText(context.getResources().getStringArray(R.array.mll_yuejian)[ZodiacUtil
                .getYearBranch(cal)]);
        // 【冲】
        holder.chongText.setText(context.getResources().getStringArray(R.array.oms_mmc_animals)[ZodiacUtil
                .getOppositeYear(lunar)]);

        // The watermark follows the collected entry's own icon flag, not the resolved day's.
        if (collect.isShowIcon()) {
            holder.shuiyingView.setVisibility(View.VISIBLE);
        } else {
            holder.shuiyingView.setVisibility(View.GONE);
        }
    }

    long lastUpdateTime;
    /**
     * Bound rows read this field when their effect ends, so an assignment made after binding still
     * reaches them.
     */
    DeleteAdapter removeListener;

    public void setRemoveListener(DeleteAdapter removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public int getCount() {
        return collectList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        View itemView = oldView;
        ZeRiResultViewHolder holder = null;
        // A holder is built only for newly inflated rows; a recycled row is assumed to carry this
        // adapter's holder under the same tag key.
        if (itemView == null) {
            holder = new ZeRiResultViewHolder();
            itemView = inflateItemView(LayoutInflater.from(parent.getContext()), position);
            // 【类型】
            holder.typeText = (TextView) itemView.findViewById(R.id.mll_zeri_result_type);
            // 【公历】
            holder.gongliText = (TextView) itemView.findViewById(R.id.mll_zeri_result_gongli);
            // 【农历】
            holder.nongliText = (TextView) itemView.findViewById(R.id.mll_zeri_result_nongli);
            // 【宜】
            holder.yiText = (TextView) itemView.findViewById(R.id.mll_zeri_result_yi_content);
            // 【忌】
            holder.jiText = (TextView) itemView.findViewById(R.id.mll_zeri_result_ji_content);
            // 【忌时】
            holder.jishiText = (TextView) itemView.findViewById(R.id.mll_zeri_result_jishi_content);
            // 【干支】
            holder.ganzhiText = (TextView) itemView.findViewById(R.id.mll_zeri_result_ganzhi_content);
            // 【月建】
            holder.yuejianText = (TextView) itemView.findViewById(R.id.mll_zeri_result_yuejian_content);
            // 【冲】
            holder.chongText = (TextView) itemView.findViewById(R.id.mll_zeri_result_chong_content);
            // 【收藏】
            holder.collectCheckbox = (CollectView) itemView.findViewById(R.id.mll_collect_checkbox);
            // 【觉事水印】
            holder.shuiyingView = itemView.findViewById(R.id.mll_yiji_shuiying);

            holder.shuiyingView.setBackgroundResource(isYi ? R.drawable.mll_shuiying_yi : R.drawable.mll_shuiying_ji);

            itemView.setTag(R.id.tag_holder_default, holder);
        } else {
            holder = (ZeRiResultViewHolder) itemView.getTag(R.id.tag_holder_default);
        }

        // Records the time of the latest row bind.
        lastUpdateTime = System.currentTimeMillis();

        bindView(parent, holder, position);
        return itemView;
    }

    private static class ZeRiResultViewHolder {
        TextView jishiText;
        TextView chongText;
        TextView yuejianText;
        TextView typeText;
        TextView gongliText;
        TextView nongliText;
        TextView ganzhiText;

        TextView jiText;
        TextView yiText;

        CollectView collectCheckbox;

        View shuiyingView;
    }

}
