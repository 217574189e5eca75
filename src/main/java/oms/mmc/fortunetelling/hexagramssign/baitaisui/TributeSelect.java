/*
 * Lets the user tick which tributes to offer. It reads tribute image resource ids and any earlier
 * selection from the launching Intent, and shows one row per id with an image and a checkbox.
 * Ticks are kept in checkedStates by row index, and the finish button returns that array as the
 * activity result.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.baitaisui.base.BaiTaiSuiBase;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;

public class TributeSelect extends BaiTaiSuiBase {
    /**
     * One flag per tribute, index-aligned with the image ids. The row checkboxes edit it, and
     * onClickFinish hands it back.
     */
    private boolean[] checkedStates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taisui_activity_tribute_select);

        //从Intent中获取供品图片资源Id数组
        int[] tribute_Ids = getIntent().getIntArrayExtra("tribute_Ids");
        //获取上层传过来的供品选择Boolean数组
        checkedStates = getIntent().getBooleanArrayExtra("tribute_select_Ids");
        //如果供品选择Boolean数组为空或长度与供品种类数不同，则将数组长度初始化与供品种类数相同
        if (checkedStates == null || checkedStates.length != tribute_Ids.length) {
            // A fresh all-false array is used when no selection was passed or its length differs,
            // so every row position in getView indexes inside the array.
            checkedStates = new boolean[tribute_Ids.length];
        }
        ListView tributeListView = findViewById(R.id.lsv_tribute_select);
        //为供品列表填充内容
        SimpleAdapter simpleadapter = new SimpleAdapter(this, createItemList(tribute_Ids), R.layout.taisui_item_tribute_select, new String[]{"igv_tribut"}, new int[]{R.id.igv_tribute}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                /*
                在供品列表中填充对应位置的checkBox视图，checkBox的值默认与checkedState数组中对应的Boolean值相同，
                当checkBox的状态修改时，将值修改赋予checkedState中对应的Boolean值
                 */
                CheckBox checkBox = item.findViewById(R.id.ckb_select);
                // A recycled convertView still carries the previous row's listener. Clearing it
                // first stops setChecked from writing this row's state into the old row's slot.
                checkBox.setOnCheckedChangeListener(null);
                // The tag carries the current row index, so the shared-style listener below
                // updates the right slot even after the view is reused.
                checkBox.setTag(position);
                checkBox.setChecked(checkedStates[position]);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checkedStates[((Integer) buttonView.getTag())] = isChecked;
                    }
                });
                return item;
            }

        };
        //创建非静态对象simpleadapter,重载getview方法，以使checkBox的值能够被正确的赋值和更改
        tributeListView.setAdapter(simpleadapter);
    }

    //点击完成按钮时将belean数组传给上层，并Finish掉该视图
    public void onClickFinish(View v) {
        Intent intent = new Intent();
        // The selection goes back under the same key it was read from, so the caller can pass it
        // in again next time and the earlier ticks are restored.
        intent.putExtra("tribute_select_Ids", checkedStates);
        setResult(RESULT_OK, intent);
        finish();
    }

    //填充供品选择列表的内容
    private List<Map<String, Object>> createItemList(int[] tribute_Ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Each map's "igv_tribut" entry matches the adapter's from-key, so SimpleAdapter binds
        // that resource id to the igv_tribute image view of the same row.
        for (int i = 0; i < tribute_Ids.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("igv_tribut", tribute_Ids[i]);
            list.add(map);
        }
        return list;
    }
}
