/*
 * Shows the tribute images passed in as resource ids in a list, each with a checkbox, and returns
 * a boolean array of which ones are ticked, in the same order. Incoming selections are reused when
 * their length matches; ticking a box updates the array, and onClickFinish sends it back with
 * RESULT_OK.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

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

import oms.year_2020.baitaisui.base.BaiTaiSuiBase;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;

public class TributeSelect extends BaiTaiSuiBase
{
    // 多选框记录
    private boolean[] selectedFlags;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_taisui_activity_tribute_select);
        Intent intent = getIntent();
        int[] tributeIds = intent.getIntArrayExtra("tribute_Ids");
        selectedFlags = intent.getBooleanArrayExtra("tribute_select_Ids");
        // A missing array, or one whose length differs from tribute_Ids, is replaced by an
        // all-false array; tribute_Ids itself must be present, since its length is read.
        if(selectedFlags==null || selectedFlags.length != tributeIds.length)
        {
            selectedFlags = new boolean[tributeIds.length];
        }

        ListView tributeView = findViewById(R.id.lsv_tribute_select);
        List<Map<String,Object>> tributesList = buildItemList(tributeIds);

        SimpleAdapter adapter = new SimpleAdapter(this,
                tributesList,
                R.layout.year_2020_taisui_item_tribute_select,
                new String[]{"igv_tribut"},
                new int[]{R.id.igv_tribute})
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                CheckBox ckbSelect = view.findViewById(R.id.ckb_select);
                // The listener is cleared before setChecked so that a recycled row's old listener
                // does not write this row's state into another position; the tag then carries the
                // new position for the fresh listener.
                ckbSelect.setOnCheckedChangeListener(null);
                ckbSelect.setTag(position);
                ckbSelect.setChecked(selectedFlags[position]);
                ckbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        selectedFlags[(Integer)buttonView.getTag()] = isChecked;
                    }
                });
                return view;
            }
        };
        tributeView.setAdapter(adapter);
    }

    private List<Map<String, Object>> buildItemList(int[] tributeIds)
    {
        List<Map<String, Object>> items = new ArrayList<>();
        for(int i = 0; i < tributeIds.length; i++)
        {
            Map<String, Object> item = new HashMap<>();
            // The int stored under igv_tribut is bound to the igv_tribute view, where
            // SimpleAdapter uses it as an image resource id.
            item.put("igv_tribut", tributeIds[i]);
            items.add(item);
        }
        return items;
    }

    public void onClickFinish(View view)
    {
        Intent result = new Intent();
        result.putExtra("tribute_select_Ids", selectedFlags);
        setResult(RESULT_OK, result);
        finish();
    }
}
