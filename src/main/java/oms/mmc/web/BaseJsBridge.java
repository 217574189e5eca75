package oms.mmc.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * Base of the objects a web page reaches through JavaScript: the page asks for the user and for
 * the login screen.
 */
public class BaseJsBridge {

    public Context context;

    @JavascriptInterface
    public void MMCLogin(String params) {
    }

    /**
     * The user the page is given; empty here.
     */
    public JSONObject getUserInfoJson() {
        return new JSONObject();
    }
}
