/*
 * Login service settings: the login type comes from AppConfig.loginType, and a web-page hint opens
 * the URL in WebBrowserActivity under the app's package name. Phone login and third-party login
 * are both switched off.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling;

import android.content.Context;

import config.AppConfig;
import com.velviria.talvavan.login.core.LoginServiceImpl;

import oms.mmc.app.WebBrowserActivity;

public class PigYearLoginConfig extends LoginServiceImpl {

    @Override
    public String getLoginType() {
        return AppConfig.loginType;
    }

    @Override
    public void showOpeningWebPageHint(Context context, String url) {
        WebBrowserActivity.launch(context, url, context.getPackageName());
    }


    @Override
    public boolean isPhoneLoginEnabled(Context context) {
        return false;
    }

    @Override
    public boolean isThirdPartyLoginEnabled(Context context) {
        return false;
    }
}
