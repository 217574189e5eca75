/*
 * Fills a list widget with one styled Button per item, labelled with that item's name. setItems
 * copies the given list into the adapter's own list, and getCount, getItem and getView all read
 * from that copy. getView builds a new Button only when no recycled view is passed in, and
 * otherwise reuses the one it is given.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui.KaiGuangFragment;
import oms.mmc.util.DensityUtil;

public class CardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the adapter's own list, which setItems replaces in full, so later changes to the
     * caller's list do not show here.
     */
    private List<KaiGuangFragment.ItemInfo> items = new ArrayList<>();

    public CardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getCount()-1.
     */
    public String getTitle(int position) {
        return items.get(position).name;
    }

    public void setItems(List<KaiGuangFragment.ItemInfo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Button textView;
        // Layout, background, centring and padding (10dp on three sides, 2px at the bottom) are
        // set only on a new Button, because a recycled one already carries them. Text colour and
        // label are set again on every call, since a recycled view may have shown another item.
        if (view == null) {
            textView = new Button(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setBackgroundResource(R.drawable.benmingfo_kaiguang_qifupai);
            textView.setGravity(Gravity.CENTER);
            final int padding = DensityUtil.dpToPx(context, 10.0F);
            textView.setPadding(padding, padding, padding, 2);
        } else {
            textView = (Button) view;
        }
        textView.setTextColor(context.getResources().getColor(R.color.oms_mmc_black));
        textView.setText(getTitle(i));
        return textView;
    }
}
