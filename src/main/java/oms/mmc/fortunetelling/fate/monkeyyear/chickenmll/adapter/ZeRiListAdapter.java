/*
 * Lists candidate days for one yi or ji category and lets the user collect each day. The
 * constructor loads the days already collected from CollectManager into checkMap and builds the
 * category label once. getView creates or reuses a row holder, and bindView fills it with the
 * Gregorian date and weekday, lunar date, stem-branch day, yi and ji text, ji hours, month and
 * clash entries. Checking or unchecking a row writes through CollectManager and mirrors the change
 * into checkMap, so rows bound later show the current state.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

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

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.CollectManager;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ZodiacUtil;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CollectView;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

/**
 * yi、ji list adapter.<br/>
 */
public class ZeRiListAdapter extends BaseAdapter {

    /**
     * Collected state keyed by the day's id minus one written as a string, e.g. id 5 maps to key
     * "4"; a missing key counts as not collected.
     */
    private HashMap<String, Boolean> checkMap;
    private boolean isYi;
    private int yiJiType;

    private String[] weeks;
    private String yiJiIdStr;

    private int collectOffsetX, collectOffsetY;

    private List<ZeRiBean> zeRiList;

    /**
     * yiJiType packs two values split by 100, e.g. 312 gives 3 and 12, and isYi becomes 0 for yi
     * and 1 for ji; the same 0/1 value and the undivided yiJiType are what the checkbox listener
     * passes to CollectManager.
     */
    public ZeRiListAdapter(List<ZeRiBean> zeRiList, int yiJiType, boolean isYi, Context context) {
        super();
        checkMap = CollectManager.getCollectedNames(context, isYi ? 0 : 1, yiJiType);
        this.zeRiList = zeRiList;
        this.isYi = isYi;
        this.yiJiType = yiJiType;
        int yiJiFaqi = yiJiType / 100;
        int yiJiType2 = yiJiType % 100;
        yiJiIdStr = new YiJiBean(isYi ? 0 : 1, yiJiFaqi, yiJiType2).getIdStr(context);
        weeks = context.getResources().getStringArray(R.array.mll_zeri_xingqi);
    }

    public View inflateItemView(LayoutInflater li, int position) {
        return li.inflate(R.layout.mll_zeri_result_item_chicken, null);
    }

    public List<ZeRiBean> getZeRiList() {
        return zeRiList;
    }

    private View mView;

    public void setAnchorView(View anchorView) {
        mView = anchorView;
    }

    private String shiStr;

    public void bindView(final ViewGroup parent, final ZeRiListViewHolder holder, final int position) {
        final Context context = parent.getContext();

        final ZeRiBean zeri = zeRiList.get(position);

        // Date parts come from the lunar conversion of the bean's calendar, while the weekday is
        // read from the calendar itself.
        final Calendar cal = zeri.getCalendar();
        final Lunar lunar = LunarConverter.toLunar(cal);

        // 【类型】
        holder.typeText.setText(yiJiIdStr);

        boolean ret = zeri.isShowIcon();
        if (ret) {
            holder.shuiyingView.setVisibility(View.VISIBLE);
        } else {
            holder.shuiyingView.setVisibility(View.GONE);
        }

        // 【公历】
        int year = lunar.getSolarYear();
        int month = lunar.getSolarMonth() + 1;
        int day = lunar.getSolarDay();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so weeks needs seven entries with Sunday
        // at index 0.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        holder.gongliText.setText(String.format(context.getString(R.string.mll_shijian), year, month, day) + " "
                + weeks[week - 1]);
        // 【农历】
        holder.nongliText.setText(String.format(Lunar.getLunarDateString(context, lunar)));
        // 【干支】
        int cyclicalDay = lunar.getCyclicalDay();
        int tiangan = Lunar.getTianGanIndex(cyclicalDay);
        int dizhi = Lunar.getDiZhiIndex(cyclicalDay);
        holder.ganzhiText.setText(Lunar.getTianGanString(context, tiangan) + Lunar.getDiZhiString(context, dizhi));
        // 【收藏】
        holder.collectCheckbox.setmView(mView);
        // Anchor view and offset are read at bind time, so later calls to setAnchorView or
        // setCollectOffset only reach rows bound afterwards.
        holder.collectCheckbox.setTarget(collectOffsetX, collectOffsetY);

        // This key must match the one the checkbox listener writes and the id it passes to
        // CollectManager, all being getId() - 1.
        Boolean collected = checkMap.get(zeri.getId() - 1 + "");
        if (collected != null && collected) {
            holder.collectCheckbox.setChecked(true);
        } else {
            holder.collectCheckbox.setChecked(false);
        }
        // Replaces the listener from any earlier binding of this recycled row; it updates both the
        // stored collection and checkMap, so the row shows the right state when it scrolls back
        // into view.
        holder.collectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CollectManager.addCollect(context, zeri.getId() - 1, isYi ? 0 : 1, yiJiType, zeri.isShowIcon());
                    checkMap.put(zeri.getId() - 1 + "", true);
                } else {
                    CollectManager.removeCollect(context, zeri.getId() - 1, isYi ? 0 : 1, yiJiType);
                    checkMap.put(zeri.getId() - 1 + "", false);
                }
            }
        });
        String yiStr = zeri.getYiString();
        String jiStr = zeri.getJiString();

        // 【宜】
        holder.yiText.setText(yiStr);
        // 【忌】
        holder.jiText.setText(jiStr);
        // 【忌时】
        if (shiStr == null) {
            // The suffix is loaded once from the first bind's context and reused for every row.
            shiStr = context.getString(R.string.mll_zeri_shi);
        }
        StringBuilder sb2 = new StringBuilder();
        // Each ji hour is followed by the suffix and two spaces, so entries A and B give
        // "A<suffix>  B<suffix>  " with trailing spaces.
        for (String v : zeri.getjiShiArray()) {
            sb2.append(v + shiStr + "  ");
        }
        holder.jishiText.setText(sb2);
        // 【月建】
        holder.yuejianText.setText(context.getResources().getStringArray(R.array.mll_yuejian)[ZodiacUtil
                .getYearBranch(cal)]);
        // 【冲】
        holder.chongText.setText(context.getResources().getStringArray(R.array.oms_mmc_animals)[ZodiacUtil
                .getOppositeYear(lunar)]);
    }

    long lastUpdateTime;

    /**
     * Changes to the list reach the screen only after notifyDataSetChanged, which neither addItems
     * nor removeItems calls.
     */
    public void addItems(List<ZeRiBean> zerilist) {
        zeRiList.addAll(zerilist);
    }

    /**
     * point must hold at least two values, x then y.
     */
    public void setCollectOffset(int[] point) {
        collectOffsetX = point[0];
        collectOffsetY = point[1];
    }

    /**
     * Moves every day without the icon to the end, keeping relative order on both sides: [A icon,
     * B, C icon] becomes [A, C, B]. removeAll matches by equals, so repeated copies of a moved
     * bean are removed and re-added together.
     */
    public void sortByShowIcon() {
        List<ZeRiBean> existList = new ArrayList<ZeRiBean>();
        for (ZeRiBean zeRiBean : zeRiList) {
            if (!zeRiBean.isShowIcon()) {

                existList.add(zeRiBean);
            }
        }
        zeRiList.removeAll(existList);
        zeRiList.addAll(existList);
    }

    public void removeItems(List<ZeRiBean> list) {
        zeRiList.removeAll(list);
    }

    @Override
    public int getCount() {
        return zeRiList.size();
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
        ZeRiListViewHolder holder = null;
        // A holder is built only for newly inflated rows; a recycled row is assumed to carry this
        // adapter's holder under the same tag key.
        if (itemView == null) {
            holder = new ZeRiListViewHolder();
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
            holder = (ZeRiListViewHolder) itemView.getTag(R.id.tag_holder_default);
        }

        // Records the time of the latest row bind.
        lastUpdateTime = System.currentTimeMillis();

        bindView(parent, holder, position);
        return itemView;
    }

    private static class ZeRiListViewHolder {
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
