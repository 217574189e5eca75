package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllDaShiJieShaoActivity;

/**
 * Entries of the home screens' left menu that open other screens: 大师介绍 and 意见反馈.
 */
public class LeftMenuActions {

    public static class Gyds {
        public static void open(Activity activity) {
            MllDaShiJieShaoActivity.launch(activity);
        }
    }

    public static class AboutMaster extends Gyds {
    }

    /**
     * Opens a mail to write the feedback in, titled with the app name.
     */
    public static class Yyfk {
        public static void open(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.mml_app_name)
                    + activity.getString(R.string.mll_left_menu_yyfk));
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mll_left_menu_yyfk)));
        }
    }

    public static class Feedback extends Yyfk {
    }
}
