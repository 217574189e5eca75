/*
 * Grid adapter with one cell per label, showing the label text and, when an icon array is given,
 * the icon at the same index as the image background. Only taps on the image are reported, to the
 * listener set through setOnItemClickListener.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class GridItemAdapter extends BaseAdapter {

    private String[] labels;
    /**
     * May be null; when set it needs at least as many entries as labels, since it is read at the
     * same position.
     */
    private int[] icons;

    public GridItemAdapter(String[] labels, int[] icons) {
        this.labels = labels;
        this.icons = icons;
    }

    private OnItemClickListener listener;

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
        // The id equals the position, so the callback receives the same number twice.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mll_main_gv_item, null);
        }
        ((TextView) convertView.findViewById(R.id.gv_title)).setText(labels[position]);
        final ImageView imageView = convertView.findViewById(R.id.gv_img);
        if (null != icons) {
            imageView.setBackgroundResource(icons[position]);
        }
        // The handler is set on every bind so a reused cell reports its current position; the
        // listener must be set before cells are bound for them to get one.
        if (null != listener) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GridItemAdapter.this.listener.onItemClick(v, position, getItemId(position));
                }
            });
        }
        return convertView;
    }

    public static interface OnItemClickListener {
        public void onItemClick(View convertView, int position, long id);
    }
}
