package oms.mmc.version.update;

import android.app.Activity;

/**
 * Picks the update up again when the user comes back from allowing installs from this app.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void continueUpdate(Activity activity) {
        ApkDownloader.getInstance().install(activity);
    }

    public void handleResult(Activity activity) {
        continueUpdate(activity);
    }
}
