/*
 * Shows one grid cell per title, each with the title text and an image whose background comes from
 * the matching entry of the optional backgrounds array, and reports image taps through the
 * listener given to setOnItemClickListener.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class TitleImageGridAdapter extends BaseAdapter {
    private String[] titles;
    private int[] backgrounds;

    private OnItemClickListener itemClickListener;

    public TitleImageGridAdapter(String[] titles, int[] backgrounds) {
        super();
        this.titles = titles;
        this.backgrounds = backgrounds;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View itemView, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.mll_main_gv_item_chicken, null);
        }

        TextView title = itemView.findViewById(R.id.gv_title);
        title.setText(titles[i]);
        ImageView imgView = ((ImageView) itemView.findViewById(R.id.gv_img));
        // When backgrounds is non-null it must have at least as many entries as titles, since both
        // are indexed by the same position.
        if (backgrounds != null) {
            imgView.setBackgroundResource(backgrounds[i]);
        }

        // Only the image, not the whole cell, gets the click handler, and it is attached during
        // binding, so a listener set after rows are shown reaches them only once they are rebound;
        // the reported id equals the position.
        if (itemClickListener != null) {
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, i, getItemId(i));
                }
            });
        }

        return itemView;
    }

    public static interface OnItemClickListener {
        public void onItemClick(View v, int position, long id);
    }

}
