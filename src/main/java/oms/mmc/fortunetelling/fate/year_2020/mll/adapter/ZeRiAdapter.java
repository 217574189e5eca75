/*
 * Lists candidate days for one yi/ji item, binding each ZeRiBean into a row. A row shows the item
 * label, the solar date with weekday, the lunar date, the stem-branch day, the yi and ji texts,
 * the auspicious hours, and the month-build and clash entries. isYi picks the collection category
 * (0 for yi, 1 for ji) and the watermark drawable, and zeRiKey identifies the item both for the
 * label and for stored collections. A map of collected states, loaded through CollectHelper in the
 * constructor, sets each row's checkbox and is updated along with CollectHelper whenever a box is
 * toggled. addItems, removeItems and moveIconItemsToFront change the list without calling
 * notifyDataSetChanged, so the list redraws only when the caller notifies it.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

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

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.CollectHelper;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ZodiacUtil;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CollectView;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;

public class ZeRiAdapter extends BaseAdapter {
    private List<ZeRiBean> items;
    /**
     * Keys are the bean id minus one as a decimal string; for example, id 5 is stored under "4".
     * The same number is passed to the CollectHelper calls.
     */
    private HashMap<String, Boolean> checkedStates;
    private String shiLabel;
    private int zeRiKey;
    private int cellWidth;
    private int cellHeight;
    private boolean isYi;
    private String yiIdStr;
    private String[] weekNames;
    private View anchorView;

    public ZeRiAdapter(List<ZeRiBean> items, int zeRiKey, boolean isYi, Context context) {
        checkedStates = CollectHelper.getCollectedNames(context, isYi ? 0 : 1, zeRiKey);
        this.items = items;
        this.isYi = isYi;
        this.zeRiKey = zeRiKey;
        // zeRiKey packs two numbers: 1203 splits into 12 (zeRiKey / 100) and 3 (zeRiKey % 100).
        // YiJiBean turns these into the label shown on every row.
        YiJiBean wiki = new YiJiBean(isYi ? 0 : 1, zeRiKey / 100, zeRiKey % 100);
        yiIdStr = wiki.getIdStr(context);
        weekNames = context.getResources().getStringArray(R.array.year_2020_mll_zeri_xingqi);
    }

    public View createItemView(LayoutInflater inflater, int position) {

        return inflater.inflate(R.layout.year_2020_mll_zeri_result_item, null);
    }

    /**
     * Returns the list field itself, so changes the caller makes to it are seen by the adapter.
     */
    public List<ZeRiBean> getItems() {
        return items;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    long lastBindTime;

    public void bindView(final ViewGroup parent, ZeRiItemHolder holder, int position) {
        final Context context = parent.getContext();
        final ZeRiBean item = items.get(position);
        Calendar calendar = item.getCalendar();
        Lunar lunar = LunarConverter.solarToLunar(calendar);
        holder.typeText.setText(yiIdStr);
        boolean isCollect = item.isShowIcon();
        if (isCollect) {
            holder.shuiyingView.setVisibility(View.VISIBLE);
        } else {
            holder.shuiyingView.setVisibility(View.GONE);
        }
        // getSolarMonth is incremented by one before formatting. The weekday name is indexed by
        // DAY_OF_WEEK - 1, so Calendar's Sunday (1) maps to the array's first entry and the array
        // needs seven entries.
        String solarDate = String.format(context.getString(R.string.year_2020_mll_shijian),
                lunar.getSolarYear(),
                lunar.getSolarMonth() + 1,
                lunar.getSolarDay()) + " " + weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        holder.solarText.setText(solarDate);
        String lunarDate = String.format(oms.mmc.numerology.Lunar.getLunarDateString(context, lunar));
        holder.lunarText.setText(lunarDate);

        // Both indexes come from the lunar cyclical day number, and their two names are
        // concatenated into the stem-branch text.
        int tianGan = Lunar.getTianGanIndex(lunar.getCyclicalDay());
        int diZhi = Lunar.getDiZhiIndex(lunar.getCyclicalDay());
        String ganZhi = Lunar.getTianGanString(context, tianGan) + Lunar.getDiZhiString(context, diZhi);
        holder.ganzhiText.setText(ganZhi);

        // The checkbox receives whatever anchor view and cell size are current at bind time;
        // values set later reach only rows bound afterwards.
        holder.collectCheckbox.setmView(anchorView);
        holder.collectCheckbox.setTarget(cellWidth, cellHeight);
        // A missing key counts as unchecked.
        Boolean isCheck = checkedStates.get("" + (item.getId() - 1));
        if (isCheck != null && isCheck) {
            holder.collectCheckbox.setChecked(true);
        } else {
            holder.collectCheckbox.setChecked(false);
        }
        holder.collectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A check both persists the collection, passing the bean's icon flag, and updates
                // the in-memory map. Rows bound later therefore reflect the change without
                // reloading from CollectHelper.
                if (isChecked) {
                    CollectHelper.addCollect(context, item.getId() - 1, isYi ? 0 : 1, zeRiKey, item.isShowIcon());
                    checkedStates.put("" + (item.getId() - 1), true);
                } else {
                    CollectHelper.removeCollect(context, item.getId() - 1, isYi ? 0 : 1, zeRiKey);
                    checkedStates.put("" + (item.getId() - 1), false);
                }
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
        // Each hour gets the suffix and two spaces appended; for example, {"A","B"} with suffix S
        // gives "AS  BS  ", trailing spaces included.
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
    }

    public void addItems(List<ZeRiBean> added) {
        items.addAll(added);
    }

    /**
     * Expects at least two entries: width at index 0 and height at index 1.
     */
    public void setCellSize(int[] cellSize) {
        cellWidth = cellSize[0];
        cellHeight = cellSize[1];
    }

    /**
     * Items without the icon flag move to the end while both groups keep their relative order; for
     * example, [a*, b, c*, d] becomes [a*, c*, b, d]. removeAll matches by equals, so equal
     * entries move together.
     */
    public void moveIconItemsToFront() {
        List<ZeRiBean> moveToEnd = new ArrayList<ZeRiBean>();
        for (ZeRiBean item : items) {
            if (!item.isShowIcon()) {
                moveToEnd.add(item);
            }
        }
        items.removeAll(moveToEnd);
        items.addAll(moveToEnd);
    }

    public void removeItems(List<ZeRiBean> removed) {
        items.removeAll(removed);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of the bean; the data is reachable through getItems.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZeRiItemHolder holder = null;
        View view = convertView;
        // A new row is inflated only when there is no convert view, and its holder is stored under
        // tag_holder_default. The watermark drawable is fixed at that point, since isYi does not
        // change after construction.
        if (view == null) {
            holder = new ZeRiItemHolder();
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
            holder = (ZeRiItemHolder) view.getTag(R.id.tag_holder_default);
        }
        lastBindTime = System.currentTimeMillis();
        bindView(parent, holder, position);
        return view;
    }

    private static class ZeRiItemHolder {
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
