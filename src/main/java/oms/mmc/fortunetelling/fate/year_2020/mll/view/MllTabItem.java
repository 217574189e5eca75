/*
 * Builds one tab view from the year_2020_tab_item layout and gives that view the tab id as its
 * view id, so callers can read the tab back with getId(). Construct it with the values, then call
 * inflate for each container.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.view;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;

public class MllTabItem {
    private String name;
    private int tabId;
    private int colorResId;

    private TextView nameView;
    private View tabView;

    public MllTabItem(int itemId, String name, int colorResId) {
        this.name = name;
        tabId = itemId;
        this.colorResId = colorResId;
    }

    public View inflate(LayoutInflater inflater, ViewGroup container) {
        tabView = inflater.inflate(R.layout.year_2020_tab_item, container, false);
        nameView = tabView.findViewById(R.id.tab_name);
        // A colorResId of 0 keeps the layout's own text color, and no color resource is looked up.
        if (colorResId != 0) {
            ColorStateList colors = container.getResources().getColorStateList(colorResId);
            nameView.setTextColor(colors);
        }
        nameView.setText(name);
        tabView.setId(tabId);
        return tabView;
    }
}
