/*
 * Shows a cancelable guide overlay that highlights a view, and starts the version update check and
 * the online parameter fetch for the app id.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import oms.mmc.common.OnlineParams;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.version.update.VersionUpdater;

public class GuideHelper {

    public static void showGuide(Activity context, View view) {
        ImageView guideView = new ImageView(context);
        guideView.setImageResource(R.drawable.mll_hg_newguide_icon_pig);
        // The guide image sits at the top right of a rectangular highlight around view and is
        // shifted by -250.
        new HighLightView(context)
                .setTargetView(view)
                .setCancelable(true)
                .setTipView(guideView)
                .setLocationType(HighLightView.LOCATIONTYPE.TOP_RIGHT)
                .setMaskType(HighLightView.MASK_TYPE.RECT)
                .setOffset(-250)
                .show();
    }

    public static void checkUpdateAndStats(Activity activity, boolean forceCheck) {
        // Both calls use the same app id; forceCheck goes only to the update check.
        VersionUpdater.getInstance().checkUpdate(activity, "YOUR_APP_ID", forceCheck);
        OnlineParams.getInstance().fetch(activity, "YOUR_APP_ID");
    }
}
