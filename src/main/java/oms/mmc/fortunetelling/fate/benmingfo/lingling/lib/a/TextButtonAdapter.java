/*
 * Supplies a list widget with one Button per person, labelled with that person's name. setItems
 * copies the given list into the adapter's own list, and getView, getItem and getText all read by
 * position from that copy.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui.KaiGuangFragment;
import oms.mmc.util.DensityUtil;

/**
 * 文字按钮的适配器
 */
public class TextButtonAdapter extends BaseAdapter {

	private Context context;
	private List<KaiGuangFragment.PersonInfo> items = new ArrayList<KaiGuangFragment.PersonInfo>();

	public TextButtonAdapter(Context context) {
		this.context = context;
	}

	public String getText(int position) {
		return items.get(position).name;
	}

	/** 设置列表内容 */
	public void setItems(List<KaiGuangFragment.PersonInfo> items) {
		// Clearing first makes this a replacement, not an append; later changes to the caller's
		// list do not reach this copy.
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the name string rather than the PersonInfo object, so callers of getItem receive
		// text only.
		return getText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button item = null;
		if (convertView == null) {
			// A new button gets its layout, background, gravity and padding only once; recycled
			// buttons keep them.
			item = new Button(context);
			item.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			item.setBackgroundResource(R.drawable.benmingfo_kaiguang_qifupai);
			item.setGravity(Gravity.CENTER);
			int p = DensityUtil.dipToPx(context, 10f);
			// The bottom padding is 2 raw pixels, while the other three sides are 10dp converted
			// to pixels.
			item.setPadding(p, p, p, 2);
		} else {
			item = (Button) convertView;
		}
		// Colour and text are set on both paths, so a recycled button shows the name for its new
		// position.
		item.setTextColor(context.getResources().getColor(R.color.oms_mmc_black));
		item.setText(getText(position));

		return item;
	}

}
