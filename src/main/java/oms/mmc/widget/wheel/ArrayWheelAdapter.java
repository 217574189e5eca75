/*
 * Shows a String array as wheel rows: each item is a centered, single-line TextView of 18sp text,
 * and blank rows are the same kind of view with empty text. A convertView is refilled when it is a
 * TextView, otherwise a new one is built, and observers are kept in a DataSetObservable.
 */
package oms.mmc.widget.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter showing one text line per array entry.
 */
public class ArrayWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final String[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        // index must lie in 0..items.length-1, or the array access throws.
        view.setText(items[index]);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        // Only newly made views get the gravity, size and padding below; a reused TextView keeps
        // the style it already has.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 8dp in pixels, truncated by the cast: density 1.5 gives 12 px above and below, density
        // 2.75 gives 22.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
