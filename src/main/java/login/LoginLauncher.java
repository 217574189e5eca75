package login;

import android.content.Context;

import com.velviria.talvavan.login.core.LoginManager;

/**
 * Opens the login screen of the login module (used by the pay library when it needs a user).
 */
public class LoginLauncher {

    public static void launch(Context context) {
        LoginManager.getInstance().getLoginService().openLogin(context);
    }
}
