/*
 * Feeds a grid with one cell per string in items. Each cell shows its title text and, when an
 * icons array was given, uses the drawable at the same index as the image's background. A listener
 * set through setItemClickListener is attached to the image view only. On a click it receives the
 * clicked view, the position, and that same position as the id.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

public class GridAdapter extends BaseAdapter {
    private String[] items;
    /**
     * When non-null, icons must be at least as long as items, because each cell reads
     * icons[position].
     */
    private int[] icons;
    private ItemClickListener itemClickListener;

    public GridAdapter(String[] items, int[] icons) {
        this.items = items;
        this.icons = icons;

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, long id);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Context context = parent.getContext();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.year_2020_mll_main_gv_item, null);
        }
        TextView textView = view.findViewById(R.id.gv_title);
        textView.setText(items[position]);
        ImageView iconView = view.findViewById(R.id.gv_img);

        if (icons != null) {
            iconView.setBackgroundResource(icons[position]);
        }
        // The listener is read at bind time, so setting it after cells are drawn affects only
        // cells bound afterwards.
        if (itemClickListener != null) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position, getItemId(position));
                }
            });
        }
        return view;
    }
}
