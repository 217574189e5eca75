package oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter;

import android.view.LayoutInflater;
import android.view.View;

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridItemAdapter;

/**
 * The grid adapter base under this edition's name: subclasses make a cell in createItemView and
 * fill it in bindView.
 */
public abstract class BaseGridAdapter extends GridItemAdapter {

    public abstract View createItemView(LayoutInflater inflater, int position);

    @Override
    public View newView(LayoutInflater inflater, int position) {
        return createItemView(inflater, position);
    }
}
