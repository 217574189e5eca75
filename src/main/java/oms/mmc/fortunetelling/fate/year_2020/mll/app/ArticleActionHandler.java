/*
 * Forwards message-handler callbacks: a URL opens in the in-app web browser titled with the app's
 * name, and action content goes to DensityUtil, through openActionLimited while
 * AppConfig.limitedMode is on and openAction otherwise.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.app;

import android.content.Context;

import com.velviria.core.action.messagehandle.BaseMessageHandler;

import config.AppConfig;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

public class ArticleActionHandler extends BaseMessageHandler {
    @Override
    public void openUrl(Context c, String url) {
        WebBrowserActivity.openUrlWithTitle(c, url, null, c.getString(R.string.app_name));
    }

    @Override
    public void openAction(Context c, String content) {
        if (AppConfig.limitedMode) {
            DensityUtil.openActionLimited(c, content);
        } else {
            DensityUtil.openAction(c, content);
        }
    }
}
