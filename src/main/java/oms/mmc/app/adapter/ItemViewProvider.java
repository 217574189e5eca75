package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes and fills the item views of an ItemAdapter. The screens name the three steps differently;
 * each name below leads to the one a provider implements.
 */
public interface ItemViewProvider<T> {

    /**
     * A new view for the item at position.
     */
    default View createView(LayoutInflater inflater, int position, T item) { return createItemView(inflater, position, item); }
    default View createItemView(LayoutInflater inflater, int position, T item) { return null; }

    /**
     * Shows the item at position in view.
     */
    default void bindView(View view, int position, T item) { onBindHeader(view, position, item); }
    default void onBindHeader(View view, int position, T item) { }

    /**
     * Called when a view made for an earlier item is reused for item.
     */
    default void updateView(View view, T item) { onUpdateItem(view, item); }
    default void onUpdateItem(View view, T item) { onItemClick(view, item); }
    default void onItemClick(View view, T item) { }
}
