/*
 * Default LoginService. Each page action opens LoginDisplayActivity with a fragment class and an
 * argument Bundle, and flags and URLs come from fixed values or resources. refreshToken calls the
 * HTTP API, parses the returned token, stores it in LoginManager and answers through the callback.
 * The other-apps list is built from two parallel string-array resources and merged into a cache
 * map.
 */
package com.velviria.talvavan.login.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.widget.Toast;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.fragment.BindPhoneActivity;
import com.velviria.talvavan.login.fragment.ForgotPasswordFragment;
import com.velviria.talvavan.login.fragment.LoginByCodeFragment;
import com.velviria.talvavan.login.fragment.LoginFragment;
import com.velviria.talvavan.login.fragment.ModifyPasswordFragment;
import com.velviria.talvavan.login.fragment.ProfileFragment;
import com.velviria.talvavan.login.fragment.RegisterFragment2;
import com.velviria.talvavan.login.fragment.WebFragment;
import com.velviria.talvavan.login.http.LoginHttpApi;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import oms.mmc.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServiceImpl implements LoginService {
    /**
     * The map that getOtherApps returns. Each call adds entries to it, and nothing here removes
     * them.
     */
    protected ArrayMap<String, String> otherAppsCache = new ArrayMap<>();

    @Override
    public String getLoginType() {
        // A fixed type string; the class is public and non-final, so a subclass can override it.
        return "1";
    }

    @Override
    public void showOpeningWebPageHint(Context context, String webPageUrl) {
        Toast.makeText(context, "打开网页", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isPhoneLoginEnabled(Context context) {
        return true;
    }

    @Override
    public boolean isThirdPartyLoginEnabled(Context context) {
        return true;
    }

    @Override
    public void openUriPage(Activity context, String uri, int requestCode) {
        Bundle bd = new Bundle();
        // The address goes under "ext_uri", the same key openPrivacy uses when it opens
        // WebFragment.
        bd.putString("ext_uri", uri);
        LoginDisplayActivity.startForResult(context, WebFragment.class, bd, requestCode);
    }

    @Override
    public void openLogin(final Context context) {
        Bundle bd = new Bundle();
        bd.putBoolean("display_fragment_is_login", true);
        LoginDisplayActivity.start(context, LoginFragment.class, bd);
    }

    @Override
    public void openProfilePage(Context context, boolean refresh) {
        Bundle bd = new Bundle();
        bd.putBoolean("ext_data", refresh);
        LoginDisplayActivity.start(context, ProfileFragment.class, bd);
    }

    @Override
    public void openLoginForResult(Context context, boolean changed, int requetCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ext_data", changed);
        // Only an Activity can start a screen for a result. Any other context opens the same
        // screen without one, and requestCode is then unused.
        if (context instanceof Activity) {
            LoginDisplayActivity.startForResult((Activity) context, LoginByCodeFragment.class, bundle, requetCode);
            return;
        }
        LoginDisplayActivity.start(context, LoginByCodeFragment.class, bundle);
    }

    /**
     * When resultCallback is non-null, every outcome reports to it except the finishing-context
     * case.
     */
    @Override
    public void refreshToken(Context context, String accessToken, String refreshToken, LoginManager.ResultCallback resultCallback) {
        LoginHttpApi.refreshToken(context, accessToken, refreshToken, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // When DensityUtil.isFinishing reports the context as finishing, the method
                // returns without calling the callback at all.
                if (DensityUtil.isFinishing(context)) {
                    return;
                }
                try {
                    // Expects a JSON body whose "data" field holds the token text. A missing field
                    // or a non-JSON body throws JSONException, which is reported below as failure.
                    JSONObject jsonObject = new JSONObject(response.body());
                    String data = jsonObject.getString("data");
                    // The data string passes through LoginJsonParser.addLoginTime before parsing,
                    // so the modified text is what gets parsed and stored.
                    data = LoginJsonParser.addLoginTime(data);
                    TokenModel tokenModel = LoginJsonParser.parseTokenModel(data);
                    if (tokenModel != null) {
                        // Saves the raw string and the parsed model together, so storage and
                        // memory hold the same token.
                        LoginManager.getInstance().saveToken(context, data, tokenModel);
                        if (resultCallback != null) {
                            resultCallback.onResult(true);
                        }
                    } else if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }
        });
    }

    @Override
    public void openAgreement(Context context) {
        // Opens the same fragment as openRegister.
        LoginDisplayActivity.start(context, RegisterFragment2.class);
    }

    @Override
    public void openPrivacy(Context context) {
        Bundle bd = new Bundle();
        // The privacy address comes from a string resource and is passed under the same "ext_uri"
        // key as openUriPage.
        bd.putString("ext_uri", context.getString(R.string.talvavan_privacy_url));
        LoginDisplayActivity.start(context, WebFragment.class, bd);
    }

    @Override
    public void openRegister(Context context) {
        LoginDisplayActivity.start(context, RegisterFragment2.class);
    }

    @Override
    public void openForgotPassword(Context context) {
        LoginDisplayActivity.start(context, ForgotPasswordFragment.class);
    }

    @Override
    public void openBindPhone(Context context) {
        LoginDisplayActivity.start(context, BindPhoneActivity.class);
    }

    @Override
    public void openChangePassword(Context context) {
        LoginDisplayActivity.start(context, ModifyPasswordFragment.class);
    }

    @Override
    public void onLogout(Context context) {

    }

    @Override
    public void openCustomerService(final Context context) {
        Toast.makeText(context, "打开客服", Toast.LENGTH_LONG).show();
    }

    @Override
    public String getServiceUrl(Context context) {
        return "";
    }

    /**
     * Pairs packs[i] with packNames[i] and skips this app's own package. For example, packs {a, b,
     * self} with names {A, B, S} give {a=A, b=B}. The names array must be at least as long as the
     * packs array, or indexing throws.
     */
    public SimpleArrayMap<String, String> buildOtherApps(Context context) {
        SimpleArrayMap<String, String> mOtherApps = new ArrayMap<>();
        String packageName = context.getPackageName();
        final Resources resources = context.getResources();
        String[] packs = resources.getStringArray(R.array.talvavan_login_other_packs);
        String[] packNames = resources.getStringArray(R.array.talvavan_login_other_packs_name);
        for (int i = 0; i < packs.length; i++) {
            final String pack = packs[i];
            final String name = packNames[i];
            if (!pack.equals(packageName)) {
                mOtherApps.put(pack, name);
            }
        }
        return mOtherApps;
    }

    @Override
    public ArrayMap<String, String> getOtherApps(Context context) {
        // putAll adds or overwrites keys but keeps entries from earlier calls, and every caller
        // gets back the same map instance.
        otherAppsCache.putAll(buildOtherApps(context));
        return otherAppsCache;
    }

    @Override
    public String getSubmitInfo(Context context) {
        return "";
    }

}
