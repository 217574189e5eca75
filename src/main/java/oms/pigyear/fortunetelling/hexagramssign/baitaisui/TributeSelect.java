/*
 * Shows a list of tribute images, each with a checkbox, and returns the user's choice as the
 * activity result. The launching intent supplies the image resource ids and, optionally, the
 * earlier selection flags. The selectedFlags array is shared between the checkbox listeners
 * created in getView and onClickFinish. Index i in the flags always refers to the item at position
 * i of the id array.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.pigyear.baitaisui.base.BaiTaiSuiBase;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;

/**
 * 贡品选择界面
 */
public class TributeSelect extends BaiTaiSuiBase {
    private boolean[] selectedFlags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taisui_activity_tribute_select);
        ListView listView = findViewById(R.id.lsv_tribute_select);
        final int[] Ids = getIntent().getIntArrayExtra("tribute_Ids");

        selectedFlags =getIntent().getBooleanArrayExtra("tribute_select_Ids");
        // Missing flags, or flags of a different length than the ids, are replaced by an all-false
        // array, so every list position has a slot.
        if (null == selectedFlags ||selectedFlags.length != Ids.length){
            selectedFlags = new boolean[Ids.length];
        }
        List<Map<String, Object>> listdata = buildAdapterData(Ids);
        ListAdapter adapter = new SimpleAdapter(this,
                listdata, R.layout.taisui_item_tribute_select,
                new String[]{"igv_tribut"},
                new int[]{R.id.igv_tribute}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cview = super.getView(position, convertView, parent);
                CheckBox checkBox = ((CheckBox) cview.findViewById(R.id.ckb_select));
                // Rows are recycled, so the old listener is removed first. Otherwise setChecked
                // would write this row's restored state into the flag of the row the view showed
                // before.
                checkBox.setOnCheckedChangeListener(null);
                // The position is kept in the tag, and the listener reads the index from it at
                // click time.
                checkBox.setTag(position);
                checkBox.setChecked(selectedFlags[position]);
                checkBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                selectedFlags[(Integer) buttonView.getTag()] = isChecked;
                            }
                        });
                return cview;
            }
        };
        listView.setAdapter(adapter);
    }

    private List<Map<String, Object>> buildAdapterData(int[] Ids) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Ids.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The key must match the from-array passed to the SimpleAdapter, which binds each id
            // to R.id.igv_tribute.
            map.put("igv_tribut", Ids[i]);
            list.add(map);
        }
        return list;
    }

    public void onClickFinish(View view) {
        Intent data = new Intent();
        // The flags go back under the same key they arrived by, so the caller can pass them in
        // again to restore the selection.
        data.putExtra("tribute_select_Ids", selectedFlags);
        setResult(RESULT_OK, data);
        finish();
    }
}
