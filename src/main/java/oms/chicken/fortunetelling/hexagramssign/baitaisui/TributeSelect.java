/*
 * Shows a list of tribute items, each with a checkbox, and returns which ones the user ticked. The
 * item ids and any earlier ticks arrive as intent extras. The ticks are kept in one boolean array
 * indexed by list position, and the adapter reads and writes that array. The finish handler sends
 * the array back as the activity result.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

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

import oms.chicken.baitaisui.base.BaiTaiSuiBase;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;

public class TributeSelect extends BaiTaiSuiBase {
	/**
	 * One flag per list position. It has the same length as the id array received in onCreate and
	 * is returned unchanged in shape.
	 */
	private boolean[] selected;

	/**
	 * Wraps each id in its own map under the key the adapter's from-array names, keeping the input
	 * order. That order makes list position i match tributeIds[i] and selected[i].
	 */
	private List<Map<String, Object>> buildItems(int[] tributeIds) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < tributeIds.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();

			item.put("igv_tribut", tributeIds[i]);
			list.add(item);
		}
		return list;
	}

	public void onClickFinish(View v) {
		Intent ret = new Intent();
		// Uses the same extra key that onCreate reads, so a caller can pass this result back in to
		// restore the ticks.
		ret.putExtra("tribute_select_Ids", selected);
		setResult(RESULT_OK, ret);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taisui_activity_tribute_select);

		// The starting intent must carry this array, because its length is read below without a
		// null check.
		int[] tributeIds = this.getIntent().getIntArrayExtra("tribute_Ids");
		selected = this.getIntent().getBooleanArrayExtra("tribute_select_Ids");

		// A missing or wrong-sized array is replaced by all-false flags. For example, 4 ids with a
		// stored array of 3 start with nothing ticked.
		if (selected == null || selected.length != tributeIds.length)
			selected = new boolean[tributeIds.length];

		ListView tributeList = (ListView) this
				.findViewById(R.id.lsv_tribute_select);
		// SimpleAdapter binds each map's value to the igv_tribute view. getView is overridden to
		// bind the checkbox state, which the plain adapter does not handle.
		SimpleAdapter adapter = new SimpleAdapter(this,
				buildItems(tributeIds),
				R.layout.taisui_item_tribute_select,
				new String[] { "igv_tribut" }, new int[] { R.id.igv_tribute }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View ret = super.getView(position, convertView, parent);
				// check position select
				CheckBox selectBox = (CheckBox) ret
						.findViewById(R.id.ckb_select);
				// remove check change listener from last object of this view
				selectBox.setOnCheckedChangeListener(null);
				// save the position to box
				selectBox.setTag(position);
				// set selected state by position to box
				selectBox.setChecked(selected[position]);
				// The listener is attached only after setChecked. Otherwise restoring a recycled
				// row's state would fire a listener and overwrite a flag.
				selectBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Reads the position from the tag, not from the enclosing getView
								// call, so the index stays right even after the row view is
								// recycled.
								selected[(Integer) buttonView.getTag()] = isChecked;
							}
						});

				return ret;
			}

		};
		tributeList.setAdapter(adapter);

	}

}
