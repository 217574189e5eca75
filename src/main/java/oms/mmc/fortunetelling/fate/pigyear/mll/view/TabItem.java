/*
 * Builds one tab header view from an id, a label and an optional colour resource. createView
 * inflates the tab layout, styles and labels it, and tags it with the tab id.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.view;

import android.support.annotation.ColorRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;

public class TabItem {
    private String name;
    private View itemView;
    private int id;
    private TextView nameView;
    private int colorRes;

    /**
     * A res of 0 means no colour, and createView then leaves the layout's own text colour
     * unchanged.
     */
    public TabItem(int id, String name, @ColorRes int res) {
        this.name = name;
        this.id = id;
        this.colorRes = res;
    }

    /**
     * Inflates with attachToRoot false, so the caller must add the returned view itself. The view
     * id is set to the tab id, so a click handler can tell the tabs apart by view id.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        itemView = inflater.inflate(R.layout.tab_item, container, false);

        nameView = itemView.findViewById(R.id.tab_name);

        if (colorRes != 0) {
            nameView.setTextColor(container.getResources().getColorStateList(colorRes));
        }

        nameView.setText(name);
        itemView.setId(id);
        return itemView;
    }
}
