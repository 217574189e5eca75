/*
 * Adapts a list of items to a list view, handing each row's view work to an ItemViewProvider.
 * getView asks the provider for a new view only when no recycled view is offered; otherwise it
 * asks the provider to refresh the old one. In both cases it then binds the item. The list can be
 * swapped at any time with setItems or setData.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose item views come from an ItemViewProvider.
 */
public class ItemAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ItemViewProvider<T> provider;
    /**
     * The caller's list itself is kept, not a copy, so changing that list later changes what the
     * adapter shows on its next redraw.
     */
    private List<T> items = new ArrayList<T>();

    public ItemAdapter(LayoutInflater inflater, ItemViewProvider<T> provider) {
        this.inflater = inflater;
        this.provider = provider;
    }

    /**
     * Shows items in place of the earlier ones.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setData(List<T> items) { setItems(items); }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView;
        // A null convertView means the list has no recycled row, so the provider makes one; a
        // recycled row is passed to updateView first. bindView then runs in both cases.
        if (view == null) {
            view = provider.createView(inflater, position, item);
        } else {
            provider.updateView(view, item);
        }
        provider.bindView(view, position, item);
        return view;
    }
}
