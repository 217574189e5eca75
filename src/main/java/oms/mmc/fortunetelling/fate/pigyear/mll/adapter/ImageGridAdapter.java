/*
 * Shows a grid of labelled image tiles. labels gives the tile count and each tile's text.
 * backgrounds, when not null, gives the image background at the same index, so it needs at least
 * as many entries as labels. Clicks on the image, not on the whole tile, go to the
 * OnItemClickListener, with the position used as the id.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;

public class ImageGridAdapter extends BaseAdapter {
	private String[] labels;
	private int[] backgrounds;
	private OnItemClickListener listener;

	public ImageGridAdapter(String[] labels, int[] backgrounds) {
		super();
		this.labels = labels;
		this.backgrounds = backgrounds;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, which is what the click listener receives.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mll_main_gv_item, null);
		}
		
		TextView labelView = convertView.findViewById(R.id.gv_title);
		 labelView.setText(labels[position]);
		ImageView img = convertView.findViewById(R.id.gv_img);
		if(backgrounds!=null)
		    img.setBackgroundResource(backgrounds[position]);
		// The handler is attached at bind time, so a listener has to be set before the grid binds
		// its tiles to be used for them.
		if (listener != null) {
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v, position, getItemId(position));
				}
			});
		}
		
		
		return convertView;
	}

	public static interface OnItemClickListener {
		void onItemClick(View view, int position, long id);
	}

}
