/*
 * Shows a LunarDateTimeView in a full-width popup with cancel and confirm buttons. Cancel only
 * dismisses. Confirm dismisses and then has the view report its current date and hour to the
 * listener given to the constructor.
 */
package oms.mmc.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import oms.mmc.R;

/**
 * Popup with a {@link LunarDateTimeView}; confirm hands the chosen date and hour to the listener.
 */
public class LunarDatePopup extends PopupWindow {

    private final LunarDateTimeView dateTimeView;

    public LunarDatePopup(Activity activity, final LunarDateTimeView.DateSetListener listener) {
        // Inflated with no parent, so the popup's own width (match parent) and height (wrap
        // content) size it; the last argument makes it focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.oms_mmc_lunar_date_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.oms_mmc_date_popup_bg)));
        // With outside touches enabled on a focusable popup, a touch outside it dismisses the
        // popup.
        setOutsideTouchable(true);
        View content = getContentView();
        dateTimeView = content.findViewById(R.id.oms_mmc_date_time_view);
        content.findViewById(R.id.oms_mmc_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.findViewById(R.id.oms_mmc_date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does no harm: the view keeps its wheel positions, and
                // notifyDateSet reads them afterwards.
                dismiss();
                if (listener != null) {
                    dateTimeView.notifyDateSet(listener);
                }
            }
        });
    }

    public void show(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    public void showPopup(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }
}
