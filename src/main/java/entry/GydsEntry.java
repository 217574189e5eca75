package entry;

import android.app.Activity;
import android.content.Intent;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.MllDaShiJieShaoActivity;

/**
 * Left-menu entry 关于大师 of the dog edition: opens the master's page.
 */
public class GydsEntry {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, MllDaShiJieShaoActivity.class));
    }
}
