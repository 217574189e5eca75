/*
 * Shows a list of people as button views, one per entry, each labelled with the person's name on
 * the prayer-plaque background. setItems replaces the whole contents, and every position-based
 * method reads the same internal list.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui.BenMingFoKaiGuangFragment;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;
import oms.mmc.util.DensityUtil;

// 以祈福牌按钮显示每一项名字的列表适配器
public class TalismanAdapter extends BaseAdapter {

	/**
	 * Filled by copying in setItems, so later changes to the caller's list do not show here.
	 */
	private List<BenMingFoKaiGuangFragment.QueryItem> items = new ArrayList();
	private Context context;
	
	public TalismanAdapter(Context context) {
		this.context = context;
	}

	public String getItemText(int i) {
		return items.get(i).personName;
	}

	public void setItems(List<BenMingFoKaiGuangFragment.QueryItem> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the name string, not the QueryItem itself.
		return getItemText(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused as it is; text and color are reset on every call so it never
		// keeps the previous row's name.
		Button tv;
		if (view == null) {
			tv = new Button(context);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setBackgroundResource(R.drawable.benmingfo_kaiguang_qifupai);
			tv.setGravity(Gravity.CENTER);
			int paddingSize = DensityUtil.dipToPx(context, 10.0F);
			// 10 dp converted to pixels on three sides, with a bottom padding of 2 raw pixels.
			tv.setPadding(paddingSize, paddingSize, paddingSize, 2);
		} else {
			tv = (Button) view;
		}
		tv.setTextColor(context.getResources().getColor(R.color.oms_mmc_black));
		tv.setText(getItemText(position));
		return tv;
	}
}
