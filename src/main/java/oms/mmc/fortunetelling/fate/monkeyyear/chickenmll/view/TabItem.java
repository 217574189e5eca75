/*
 * Holds a tab's id, label and optional colour resource, and builds the tab's view from the
 * tab_item layout when createView is called.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class TabItem {
    private int textColorRes;
    private int tabId;
    private String label;
    private View view;
    private TextView labelView;

    public TabItem(int tabId, String label, int textColorRes) {
        this.label = label;
        this.tabId = tabId;
        this.textColorRes = textColorRes;
    }

    /**
     * Inflates without attaching to the parent, so the caller decides where the view goes. The
     * view and label references are kept in fields and replaced on every call.
     */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.tab_item, parent, false);
        labelView = view.findViewById(R.id.tab_name);
        // A value of 0 keeps the layout's text colour. Any other value is loaded as a
        // ColorStateList, so the label colour can change with the view's state.
        if (textColorRes != 0) {
            labelView.setTextColor(parent.getResources()
                    .getColorStateList(textColorRes));
        }
        labelView.setText(label);
        // The view's id is set to tabId, so the tab can later be recognised by its id.
        view.setId(tabId);
        return view;
    }
}
