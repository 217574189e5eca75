/*
 * JavaScript bridge methods for web pages. MMCLogin runs the base handling and then opens the
 * login screen if nobody is logged in. getUserInfoJson returns the logged-in user's profile fields
 * and access token as a JSON object.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling;

import android.webkit.JavascriptInterface;

import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import oms.mmc.web.BaseJsBridge;

import org.json.JSONObject;

public class UserInfoJsonBridge extends BaseJsBridge {

    @Override
    @JavascriptInterface
    public void MMCLogin(String params) {
        super.MMCLogin(params);

        // The login screen opens only when nobody is logged in; a logged-in user gets just the
        // base class behaviour.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().getLoginService().openLogin(context);
        }
    }

    @Override
    @JavascriptInterface
    public JSONObject getUserInfoJson() {

        // When nobody is logged in, the result is an empty JSON object rather than null.
        JSONObject jsonObject = new JSONObject();

        LoginManager manager = LoginManager.getInstance();
        if (manager.isLoggedIn()) {
            TalvavanUserInFo talvavanUserInFo = manager.getUserInfo();

            try {
                jsonObject.put("userid", talvavanUserInFo.getUserId());
                // username and nickname both carry the nickname.
                jsonObject.put("username", talvavanUserInFo.getNickName());
                jsonObject.put("nickname", talvavanUserInFo.getNickName());

                jsonObject.put("birthday", talvavanUserInFo.getBirthday());
                jsonObject.put("country", talvavanUserInFo.getArea());
                jsonObject.put("email", talvavanUserInFo.getEmail());
                jsonObject.put("avatar", talvavanUserInFo.getAvatar());

                jsonObject.put("marriagestatus", talvavanUserInFo.getMarried());
                jsonObject.put("mobilephone", talvavanUserInFo.getPhone());
                jsonObject.put("score", talvavanUserInFo.getScore());
                jsonObject.put("sex", talvavanUserInFo.getGender());
                jsonObject.put("workstatus", talvavanUserInFo.getWorkStatus());

                jsonObject.put("token", manager.getAccessToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
