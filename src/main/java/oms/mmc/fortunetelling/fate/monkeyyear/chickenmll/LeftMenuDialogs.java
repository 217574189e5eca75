package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * Rows of the main screen's left menu that open other screens: 关于大师 and 意见反馈.
 */
public class LeftMenuDialogs {

	public static class AboutMaster {
		public static void show(Activity activity) {
			MllDaShiJieShaoActivity.launch(activity);
		}
	}

	/**
	 * Opens a mail to write the feedback in, titled with the app name.
	 */
	public static class Feedback {
		public static void show(Activity activity) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.mml_app_name_chicken)
					+ activity.getString(R.string.mll_left_menu_yyfk));
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mll_left_menu_yyfk)));
		}
	}
}
