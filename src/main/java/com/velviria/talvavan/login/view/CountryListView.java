/*
 * A ListView built in code with a white background. setItems replaces the adapter with an
 * ArrayAdapter of the framework's one-line rows, and setItemClick forwards the listener to
 * setOnItemClickListener.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The country list in the login screens' area-code popup.
 */
public class CountryListView extends ListView {

    public CountryListView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void setItemClick(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItems(String[] items) {
        // Each call builds a new adapter. The positions given to the click listener index into the
        // array passed here.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }
}
