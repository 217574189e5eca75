/*
 * Shows the pay channels as a single-choice list and keeps the chosen channel index. getView
 * checks the radio button of the row whose index equals selected, which starts at 0. onItemClick
 * turns a tapped list position into a channel index, stores it, redraws every row so the old check
 * clears, and then tells the listener. The adapter reads the caller's list as it stands at each
 * call.
 */
package com.talvavan.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvavan.pay.model.PayChannelModel;

import java.util.List;

/**
 * The pay channels, one chosen; the first until the user taps another.
 */
public class ChannelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnSelectListener {
        void onSelected(int position);
    }

    private final LayoutInflater inflater;
    private final List<PayChannelModel> channels;
    /**
     * Index into channels, not a ListView position. It is 0 until a tap, so the first channel
     * shows checked at once, but the listener is never called for that first choice.
     */
    private int selected;
    private OnSelectListener listener;

    public ChannelAdapter(Context context, List<PayChannelModel> channels) {
        this.inflater = LayoutInflater.from(context);
        this.channels = channels;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so the name and the check state are both set on every call, not only when
     * a row is inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pay_channel_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.pay_channel_name)).setText(channels.get(position).getName());
        ((RadioButton) convertView.findViewById(R.id.pay_channel_check)).setChecked(position == selected);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the list's header rows; the channels start after them.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // Taps on header rows or footer rows fall outside the channels and are ignored. Example:
        // with one header, position 0 gives index -1 and is ignored, while position 1 selects
        // channel 0.
        if (index < 0 || index >= channels.size()) {
            return;
        }
        selected = index;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelected(index);
        }
    }
}
