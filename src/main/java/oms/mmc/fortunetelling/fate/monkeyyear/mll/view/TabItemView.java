/*
 * Holds one tab's id, label and optional text colour resource, and inflates the tab's view on
 * demand. createView inflates tab_item without attaching it to the parent and sets the label. It
 * then stamps the view with the tab id, so callers can tell tabs apart by view id.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class TabItemView {
    private String tabName;
    private int tabId;
    private View tabView;
    private TextView tabNameView;
    private int tabTextColor;

    public TabItemView(int tabId, String tabName, int tabTextColor) {
        this.tabName = tabName;
        this.tabId = tabId;
        this.tabTextColor = tabTextColor;
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        tabView = inflater.inflate(R.layout.tab_item, parent, false);

        tabNameView = tabView.findViewById(R.id.tab_name);

        // A colour resource of 0 means none was given, so the layout's own text colour stays.
        if (tabTextColor != 0) {
            tabNameView.setTextColor(parent.getResources().getColorStateList(tabTextColor));
        }
        tabNameView.setText(tabName);
        tabView.setId(tabId);

        return tabView;
    }

}
