package oms.mmc.fortunetelling.fate.pigyear.mll.app;

import android.content.Context;

import com.velviria.core.action.messagehandle.MessageHandler;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

/**
 * openInBrowser opens WebBrowserActivity titled with the app name; openUrl hands off to
 * DensityUtil.
 */
public class BrowserActionHandler extends MessageHandler{

	@Override
	public void openInBrowser(Context ctx, String action) {
		WebBrowserActivity.launch(ctx, action, null, ctx.getString(R.string.app_name));
	}
	
	@Override
	public void openUrl(Context ctx, String action) {
		DensityUtil.openUrl(ctx, action);
	}
}
