/*
 * Shows personal fortune results, hiding paid text until item 0 is bought. The lock state is read
 * once when the adapter is built. Each child view from the parent adapter keeps its text only if
 * everything is unlocked or its group is the free one. Otherwise its text becomes the pay prompt
 * and a tap goes to the buy listener.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ArticleExpandableAdapter;

/**
 * Result groups of the personal fortune. While item 0 is locked only the group freeGroup shows its
 * text; every other group shows the buy prompt, whose tap goes to the buy listener.
 */
public class ExpandableResultAdapter extends ArticleExpandableAdapter {
    private final boolean unlocked;
    private final int freeGroup;
    private View.OnClickListener buyClickListener;

    public ExpandableResultAdapter(List<String> titles, List<String> texts, Context context, int freeGroup) {
        super(titles, texts, context);
        this.freeGroup = freeGroup;
        // Read once here, so after a purchase a new adapter is needed to show the unlocked text.
        unlocked = PayBase.isItemUnlocked(context, 0);
    }

    public void setBuyClickListener(View.OnClickListener listener) {
        buyClickListener = listener;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        TextView textView = view.findViewById(R.id.mll_ex_child_text);
        // The listener is cleared on shown text because a reused view may still carry the buy
        // listener from a locked group.
        if (unlocked || groupPosition == freeGroup) {
            textView.setOnClickListener(null);
        } else {
            // The buy listener is fetched as each view is shown, so set it before the list is
            // drawn; with null, tapping the prompt does nothing.
            textView.setText(R.string.mll_pay_content_chicken);
            textView.setOnClickListener(buyClickListener);
        }
        return view;
    }
}
