/*
 * Lists pay modes in an AdapterView and keeps one of them selected with radio buttons. The adapter
 * is also the item click listener. A click stores the position, redraws every row so only that
 * row's radio button is checked, and then reports the position to an optional
 * OnModeSelectedListener. Each row shows an icon chosen from the mode id, the mode's name and
 * description, and an optional recommend label.
 */
package oms.mmc.pay;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import oms.mmc.R;

public class PayModeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private List<MMCPayOnLineParams> modes;
	/**
	 * Starts at 0, so the first mode appears selected before any click; the value is never checked
	 * against the list size.
	 */
	private int selectedPosition = 0;// 选中的位置
	private OnModeSelectedListener listener;

	public PayModeAdapter(Context context, List<MMCPayOnLineParams> modes) {
		inflater = LayoutInflater.from(context);
		this.modes = modes;
	}

	public MMCPayOnLineParams getMode(int position) {
		return modes.get(position);
	}

	public void setListener(OnModeSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return modes.size();
	}

	@Override
	public Object getItem(int position) {
		return getMode(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through the ViewHolder kept in the view's tag, so every icon, text,
	 * visibility, color and check state is set again on each call; otherwise a reused row would
	 * keep another mode's values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.com_velviria_pay_list_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.com_velviria_pay_mode_icon_img);
			holder.name = (TextView) convertView.findViewById(R.id.com_velviria_pay_mode_name);
			holder.recommend = (TextView) convertView.findViewById(R.id.com_velviria_pay_mode_recommend);
			holder.description = (TextView) convertView.findViewById(R.id.com_velviria_pay_mode_description);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.com_velviria_pay_mode_rbtn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MMCPayOnLineParams mode = modes.get(position);
		// paymodeId must not be null. Ids "2", "3" and "4" pick their own drawables, and any other
		// id falls back to the _ali_img drawable.
		if (mode.paymodeId.equals("2")) {
			holder.icon.setImageResource(R.drawable.com_velviria_pay_wx_img);
		} else if (mode.paymodeId.equals("3")) {
			holder.icon.setImageResource(R.drawable.com_velviria_pay_union_img);
		} else if (mode.paymodeId.equals("4")) {
			holder.icon.setImageResource(R.drawable.com_velviria_pay_gm_img);
		} else {
			holder.icon.setImageResource(R.drawable.com_velviria_pay_ali_img);
		}
		holder.name.setText(mode.paymodeName);

		holder.description.setText(mode.description);
		// The label shows only when isRecommend is "1" and the text is non-empty. In that case the
		// description also switches to the highlight color; otherwise it goes back to the default
		// color.
		if (mode.isRecommend.equals("1") && !TextUtils.isEmpty(mode.recommendString)) {
			holder.recommend.setVisibility(View.VISIBLE);
			holder.recommend.setText(mode.recommendString);
			holder.description.setTextColor(Color.parseColor("#FF6900"));
		} else {
			holder.recommend.setVisibility(View.GONE);
			holder.description.setTextColor(Color.parseColor("#3D3C3C"));
		}

		if (selectedPosition == position) {
			holder.radioButton.setChecked(true);
		} else {
			holder.radioButton.setChecked(false);
		}

		return convertView;
	}

	static class ViewHolder {

		ImageView icon;
		TextView name;
		TextView recommend;
		TextView description;
		RadioButton radioButton;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		this.selectedPosition = arg2;
		notifyDataSetChanged();
		if (listener != null) {
			listener.onItemSelected(selectedPosition);
		}

	}

	public interface OnModeSelectedListener {

		public void onItemSelected(int position);
	}
}
