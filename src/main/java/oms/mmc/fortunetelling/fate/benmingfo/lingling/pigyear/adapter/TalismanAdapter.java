/*
 * Shows a list of wish entries as Buttons, one per row, each labelled with the entry's name.
 * setItems copies the entries into the adapter, and getView either builds a styled Button or
 * reuses one it gets back.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui.KaiGuangFragment;
import oms.mmc.util.DensityUtil;

public class TalismanAdapter extends BaseAdapter {

    /**
     * The adapter owns this copy. setItems refills it instead of keeping the caller's list, so
     * later changes to that list do not reach the adapter.
     */
    private List<KaiGuangFragment.WishEntry> items = new ArrayList<KaiGuangFragment.WishEntry>();

    private Context context;

    public TalismanAdapter(Context context) {
        this.context = context;
    }

    public String getItemName(int index) {
        return items.get(index).name;
    }

    public void setItems(List<KaiGuangFragment.WishEntry> mWishs) {
        items.clear();
        items.addAll(mWishs);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the entry's name String, not the WishEntry object itself.
        return getItemName(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Button button = null;
        // A new Button gets its background, centring and padding only once: 10dp on three sides
        // and 2px at the bottom. A reused Button already has them.
        if (view == null) {
            button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setBackgroundResource(R.drawable.benmingfo_kaiguang_qifupai);
            button.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dipToPx(context, 10.0F);
            button.setPadding(padding, padding, padding, 2);
        } else {
            button = (Button) view;
        }

        // Colour and text are set on every call, because a reused Button still shows the row it
        // last held.
        button.setTextColor(context.getResources().getColor(R.color.oms_mmc_black));
        button.setText(getItemName(i));

        return button;
    }
}
