package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Grid adapter that inflates a cell once per recycled view and binds it on every call.
 */
public abstract class GridItemAdapter extends BaseAdapter {

    public abstract View newView(LayoutInflater inflater, int position);

    public abstract void bindView(ViewGroup parent, View convertView, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newView(LayoutInflater.from(parent.getContext()), position);
        }
        bindView(parent, view, position);
        return view;
    }
}
