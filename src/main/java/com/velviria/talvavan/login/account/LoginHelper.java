/*
 * Wraps the login module's account network calls and the UI handling around them. Each public flow
 * checks its input with LoginValidator, shows one shared waiting dialog, and calls a LoginHttpApi
 * method with an OkGo StringCallback. The callback drops the result if the Context's Activity has
 * gone, otherwise it dismisses the dialog and either passes the result on or shows a toast.
 * Several flows chain into one another: third-party, account and bind logins all end in
 * loginWithToken, which stores the token and then calls loadUserInfo. Session state lives in the
 * LoginManager singleton, and login and logout are announced to other apps by broadcast.
 */
package com.velviria.talvavan.login.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.talvavan.pay.ToastUtil;
import com.talvavan.pay.http.PayRequestHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.utils.ErrorParser;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.SimpleHttpCallback;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.validate.LoginValidator;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.core.LoginService;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.fragment.BindPhoneActivity;
import com.velviria.talvavan.login.fragment.RegisterActivity;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginHttpApi;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.common.OnlineParams;
import oms.mmc.common.UmengHelper;

public class LoginHelper {
    /**
     * One dialog is shared by every request made through this helper instance. showWaitingDialog
     * creates it lazily on the first valid Context and reuses it afterwards, so chained steps such
     * as fetchUuid followed by fetchVerifyCode show and hide the same window in turn.
     */
    protected ProgressDialog progressDialog;

    /**
     * 上报用户信息
     */
    public static void reportUserInfo(Context context, boolean isLogin) {
        // Nothing is reported unless a session exists and a cached user profile is present; either
        // check failing returns silently.
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            return;
        }
        TalvavanUserInFo userInfo = loginManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String[] marryArray = context.getResources().getStringArray(R.array.talvavan_login_marry_array);
        String marriedText;
        // The married value is used directly as an array index, and 3 or more maps to an empty
        // label. For example, 1 selects marryArray[1] and 5 yields "".
        int marriedIndex = userInfo.getMarried();
        if (marriedIndex >= 3) {
            marriedText = "";
        } else {
            marriedText = marryArray[marriedIndex];
        }

        String[] workArray = context.getResources().getStringArray(R.array.talvavan_login_work_array);
        String workText;
        // The stored work status is 1-based, so 1 is subtracted before indexing. Indices 0 to 7
        // are accepted: a status of 1 gives workArray[0], while 9 gives index 8, which falls
        // outside the range and yields "".
        int workIndex = userInfo.getWorkStatus() - 1;
        if (workIndex > 7 || workIndex < 0) {
            workText = "";
        } else {
            workText = workArray[workIndex];
        }
        String birthday = LoginUtils.formatBirthday(userInfo.getBirthday(), userInfo.getTimezone(), "");
        String gender;
        if (userInfo.getGender() == 2) {
            gender = "";
        } else if (userInfo.getGender() == 1) {
            gender = "";
        } else {
            gender = "";
        }

        // The same derived labels go to a login report or to a profile-update report depending on
        // the flag, and the raw user record is always reported afterwards.
        if (isLogin) {
            LoginTracker.reportLoginInfo(userInfo, birthday, gender, marriedText, workText);
        } else {
            LoginTracker.reportUpdateInfo(userInfo, birthday, gender, marriedText, workText);
        }
        LoginTracker.reportUser(userInfo);
    }

    /**
     * Thin wrapper so each login flow records its login type through LoginTracker.
     */
    private void logEvent(String login_type) {
        LoginTracker.logLoginType(login_type);
    }

    /**
     * 上下文状态是否有效
     *
     * @param context 上下文
     * @return true 为无效，false为有效
     */
    public static boolean isContextInvalid(Context context) {
        // Only an Activity can be judged stale. A non-null Application or Service context is
        // always treated as valid.
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;

            if (a.isFinishing()) {
                return true;
            }

            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 向其他应用发送注销广播
     */
    public static void sendLogoutBroadcast(Context context) {
        // With no stored access token there is no session to end, so neither the broadcast nor the
        // server reset happens.
        String token = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        Intent i = new Intent();
        i.setAction("mmc.talvavan.login.action");
        i.putExtra("talvavan_login_pkg", context.getPackageName());
        // Type 2 marks a logout, and loginWithToken sends the same action with type 1 for a login.
        // The sending package name lets receivers tell which app changed state.
        i.putExtra("talvavan_login_type", 2);
        context.sendBroadcast(i);
        LoginTracker.onLogout();
        // The token is read before the reset call so the server session can be ended with it.
        LoginHttpApi.resetSession(context, token);
    }


    public void dismissWaitingDialog() {
        // If the dialog's own Activity is finishing or destroyed, dismiss is skipped, because the
        // dialog's window is tied to that Activity.
        if (progressDialog != null && isContextInvalid(progressDialog.getContext())) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Non-Activity contexts cannot be finished, so the call is then a no-op.
     */
    protected void finishActivity(Context context) {
        if (context == null) return;
        if (context instanceof Activity)
            ((Activity) context).finish();
    }

    /**
     * Fetches a uuid and hands it to respTknCallback, which is called only on a non-empty parsed
     * uuid. An empty uuid gives a network-failure toast, and a body without a "data" string is
     * only logged, so in both cases the caller hears nothing.
     */
    protected void fetchUuid(final Context context, final HttpCallback<String> respTknCallback) {
        showWaitingDialog(context);
        final LoginToast toast = LoginToast.getInstance();
        LoginHttpApi.fetchUuid(context, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                // The dialog is dismissed before parsing, so a parse failure leaves no dialog
                // behind.
                dismissWaitingDialog();
                try {
                    JSONObject json = new JSONObject(response.body());
                    String data = json.getString("data");
                    String uuid = LoginJsonParser.parseUuid(data);
                    if (TextUtils.isEmpty(uuid)) {
                        toast.showToast(context, R.string
                                .talvavan_login_hint_net_fail);
                        return;
                    }
                    respTknCallback.onSuccess(uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                toast.showToast(context, ErrorParser.parse(response).getMsg());
            }
        });
    }

    /**
     * Calls callback with null when there is no token or the request fails. On success it calls
     * callback with the parsed profile and also caches it.
     */
    public void loadUserInfo(final Context context, final UserInfoCallback callback) {
        LoginToast.getInstance();
        LoginManager loginManager = LoginManager.getInstance();
        String token = loginManager.getAccessToken();
        // The early null answer happens only when a callback was given.
        if (TextUtils.isEmpty(token) && callback != null) {
            callback.onUserInfo(null);
            return;
        }
        showWaitingDialog(context);
        LoginHttpApi.fetchUserInfo(context, token, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                try {
                    JSONObject tokenObject = new JSONObject(response.body());
                    String data = tokenObject.getString("data");
                    TalvavanUserInFo userInfo = LoginJsonParser.parseUserInfo(data);
                    // Both the raw "data" string and the parsed object are handed to LoginManager,
                    // so the cached profile and its JSON source stay in step.
                    LoginManager.getInstance().saveUserInfo(context, tokenObject.getString("data"), userInfo);
                    if (callback != null) {
                        callback.onUserInfo(userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                ToastUtil.show(context, ErrorParser.parse(response).getMsg());
                if (callback != null) {
                    callback.onUserInfo(null);
                }
            }
        });
    }

    /**
     * Two requests run in sequence: fetchUuid first, then the image verify code for that uuid.
     * imageCallback receives the decoded bitmap together with the uuid, so that the uuid can be
     * sent back with the typed code later.
     */
    public void fetchData(final Context context, final ImageCallback imageCallback) {
        LoginToast toast = LoginToast.getInstance();
        fetchUuid(context, new SimpleHttpCallback<String>() {
            @Override
            public void onSuccess(final String uuid) {
                if (isContextInvalid(context)) {
                    return;
                }
                showWaitingDialog(context);
                LoginHttpApi.fetchVerifyCode(context, uuid, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (isContextInvalid(context)) {
                            return;
                        }
                        dismissWaitingDialog();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            JSONObject jsonData = new JSONObject(json.getString("data"));
                            String sourceStringArr = jsonData.getString("image");
                            // Only the part after the first comma is Base64-decoded. For
                            // "header,QUJD", strings[1] is "QUJD". A value with no comma gives a
                            // one-element array, so nothing is decoded or delivered.
                            String[] strings = sourceStringArr.split(",");
                            if (strings.length > 1) {
                                byte[] decodedBytes = Base64.decode(strings[1], Base64.DEFAULT);
                                Bitmap bmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                // If BitmapFactory cannot decode the bytes it returns null, and
                                // the callback is then skipped with no toast.
                                if (bmp != null) {
                                    if (imageCallback != null) {
                                        imageCallback.onImageLoaded(bmp, uuid);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (isContextInvalid(context)) {
                            return;
                        }
                        dismissWaitingDialog();
                        toast.showToast(context, ErrorParser.parse(response).getMsg());
                    }
                });
            }
        });
    }

    /**
     * @param context      上下文
     * @param info         用户信息
     * @param userCallback 更新用户信息
     */
    public void updateUserInfo(final Context context, final TalvavanUserInFo info, final UserInfoCallback userCallback) {
        // Without a token, the caller gets null at once and no request is made.
        String token = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            if (userCallback != null) {
                userCallback.onUserInfo(null);
            }
            return;
        }

        // This reports the profile already cached in LoginManager, not the new info being sent,
        // and it happens before the server confirms the change.
        reportUserInfo(context, false);
        showWaitingDialog(context);
        LoginHttpApi.updateUserInfo(context, token, info, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                // After a successful update the profile is fetched again, so userCallback receives
                // the server's stored version rather than the object passed in. This second
                // request shows the waiting dialog again.
                loadUserInfo(context, userCallback);
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                // On failure only a toast is shown; userCallback is not called.
                dismissWaitingDialog();
                LoginToast.getInstance().showToast(context, ErrorParser.parse(response).getMsg());
            }
        });
    }

    /**
     * 通过第三方登录
     *
     * @param context   上下文
     * @param thirdUser 第三方登录信息
     */
    public void loginWithThirdParty(final Context context, final ThirdUserInFo thirdUser) {
        showWaitingDialog(context);
        // Platforms 1 to 3 each record a login-type event; any other platform value records none.
        if (thirdUser.getPlatform() == 1) {
            logEvent("");
        } else if (thirdUser.getPlatform() == 2) {
            logEvent("");
        } else if (thirdUser.getPlatform() == 3) {
            logEvent("");
        }

        LoginHttpApi.queryThirdUser(context, thirdUser, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // When the query succeeds, the third-party user is registered with empty phone
                // fields, and the token from that response completes the login through
                // loginWithToken.
                LoginHttpApi.registerThirdUser(context, thirdUser, "", "", new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (isContextInvalid(context)) {
                            return;
                        }
                        dismissWaitingDialog();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String data = json.getString("data");
                            loginWithToken(context, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (isContextInvalid(context)) {
                            return;
                        }
                        dismissWaitingDialog();
                        ToastUtil.show(context, ErrorParser.parse(response).getMsg());
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();

                ErrorParser.ErrorInfo errInfo = ErrorParser.parse(response);
                // Code 304026 opens RegisterActivity, passing the third-party info under "data",
                // and closes the current screen. Code 304025 opens BindPhoneActivity with the same
                // bundle and leaves the current screen open. Any other code only shows the server
                // message.
                if (errInfo.getCode() == 304026) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", thirdUser);
                    LoginDisplayActivity.startWithBundle(context, RegisterActivity.class, bundle);
                    ToastUtil.show(context, errInfo.getMsg());
                    finishActivity(context);
                } else if (errInfo.getCode() == 304025) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", thirdUser);
                    LoginDisplayActivity.startWithBundle(context, BindPhoneActivity.class, bundle);
                } else {
                    ToastUtil.show(context, errInfo.getMsg());
                }
            }

        });

    }

    /**
     * Registers the third-party account against the given phone area and number, then logs in with
     * the returned token data.
     */
    public void bindThirdParty(final Context context, ThirdUserInFo thirdUser, String phoneArea, String phone) {
        showWaitingDialog(context);
        LoginHttpApi.registerThirdUser(context, thirdUser, phoneArea, phone, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Unlike the other flows, this callback does not check whether the Context is
                // still valid before dismissing the dialog or continuing the login.
                dismissWaitingDialog();
                try {
                    JSONObject json = new JSONObject(response.body());
                    String loginModel = json.getString("data");
                    loginWithToken(context, loginModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissWaitingDialog();
                ToastUtil.show(context, ErrorParser.parse(response).getMsg());
            }
        });
    }

    /**
     * 上传头像
     *
     * @param context  上下文
     * @param file     图片文件
     * @param callback 回调函数
     */
    public void uploadAvatar(Context context, File file, StringCallback callback) {
        // With no token the upload never starts and callback is never invoked, so the caller must
        // not wait for an answer in that case.
        String token = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        PostRequest postRequest = OkGo.post(PayRequestHelper.buildUrl("/auth/user/avatar"));
        // The signed headers are built from the host, the HTTP method and the same path used in
        // the URL, so the path in both calls must stay identical.
        postRequest.headers(PayRequestHelper.buildHeaders(PayRequestHelper.getHost(), postRequest.getMethod().toString(), "/auth/user/avatar"));
        postRequest.headers("access_token", token);
        // Passing a File as a param makes OkGo send the request as a multipart upload under the
        // "file" field.
        postRequest.params("file", file);
        postRequest.execute(callback);
    }

    /**
     * jsonData is the "data" string of a login-style response. A login time is added to it before
     * parsing, and that stamped string is what gets stored with the token.
     */
    public void loginWithToken(Context context, String jsonData) {
        LoginToast toast = LoginToast.getInstance();
        String tokenStr = LoginJsonParser.addLoginTime(jsonData);
        TokenModel tokenModel = LoginJsonParser.parseTokenModel(tokenStr);
        if (tokenModel == null) {
            toast.showToast(context, R.string.talvavan_login_hint_login_fail);
            return;
        }

        LoginManager loginManager = LoginManager.getInstance();
        // The old session is cleared before the new token is saved. loadUserInfo then reads the
        // access token from LoginManager, so the profile request runs with the new token.
        loginManager.clearSession(context);
        loginManager.saveToken(context, tokenStr, tokenModel);
        loadUserInfo(context, new UserInfoCallback() {
            @Override
            public void onUserInfo(TalvavanUserInFo info) {
                if (isContextInvalid(context)) {
                    return;
                }
                if (info == null) {
                    // A token that cannot load a profile counts as a failed login, so the session
                    // just saved is cleared again rather than left half logged in.
                    loginManager.clearSession(context);
                    toast.showToast(context, R.string.talvavan_login_hint_login_fail);
                    return;
                }
                // The profile page opens only when the profile is incomplete and the online
                // parameter is exactly "true". The default is "true", so an unset parameter still
                // allows the profile page.
                String paramValue = OnlineParams.getInstance().getParam(context, "login_goProfile", "true");
                if (LoginUtils.isProfileIncomplete(info) && paramValue.equals("true")) {
                    loginManager.getLoginService().openProfilePage(context, true);
                }
                // The login report, the type-1 login broadcast and the finishing of the current
                // screen happen only after the profile has loaded.
                reportUserInfo(context, true);
                Intent i = new Intent();
                i.setAction("mmc.talvavan.login.action");
                i.putExtra("talvavan_login_pkg", context.getPackageName());
                i.putExtra("talvavan_login_type", 1);
                context.sendBroadcast(i);
                finishActivity(context);
            }
        });
    }

    /**
     * 检查用户状态
     *
     * @param context    上下文
     */
    public void checkStatus(final Context context, String phone, final BooleanCallback boolCallBk) {
        // Reports the result as a boolean: true for any successful response and false for any
        // error, network failures included. The server's message is not shown.
        showWaitingDialog(context);
        LoginHttpApi.checkAccountState(context, phone, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                boolCallBk.onResult(true);
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                boolCallBk.onResult(false);
            }
        });
    }

    /**
     * 手机找回密码
     *
     * @param context           上下文
     */
    public void resetPassword(final Context context, String mobilePhoneNumber, String password, String verityCodeSet) {
        // Resetting requires an existing token, and without one the method returns with no toast.
        LoginToast toast = LoginToast.getInstance();
        String token = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Checks run in order and stop at the first failure, with each validator given the
        // context. The phone is checked as non-empty, the password format is checked, and the
        // password must match the value passed as verityCodeSet.
        if (!LoginValidator.checkPasswordOrCodeNotEmpty(context, true, mobilePhoneNumber))
            return;
        if (!LoginValidator.checkPasswordFormat(context, password))
            return;
        if (!LoginValidator.checkPasswordMatch(context, password, verityCodeSet))
            return;

        showWaitingDialog(context);
        LoginHttpApi.resetPassword(context, token, mobilePhoneNumber, password, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                toast.showToast(context, R.string.talvavan_login_hint_forgot_succ);
                finishActivity(context);
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                // Here the toast is shown before the dialog is dismissed, the reverse of the other
                // error paths.
                toast.showToast(context, ErrorParser.parse(response).getMsg());
                dismissWaitingDialog();
            }
        });
    }

    /**
     * 请求校验
     *
     * @param context          上下文
     * @param getVerityCallBk  验证回调
     */
    public void requestVerification(Context context, String mobileNumber, String verityCode, String imageVerityCodet, final StringCallback getVerityCallBk) {
        LoginToast toast = LoginToast.getInstance();
        // mobileNumber is validated as an email address and verityCode with the password-format
        // rule. The image code must be non-empty.
        if (!LoginValidator.checkEmail(context, mobileNumber)) {
            return;
        }
        if (!LoginValidator.checkPasswordFormat(context, verityCode)) {
            return;
        }
        if (!LoginValidator.checkPasswordOrCodeNotEmpty(context, true, imageVerityCodet)) {
            return;
        }
        showWaitingDialog(context);
        LoginHttpApi.forgetPasswordByEmail(context, mobileNumber, verityCode, imageVerityCodet, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                // Both outcomes are forwarded as the raw response to the caller's callback, which
                // decides what to show.
                getVerityCallBk.onSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                getVerityCallBk.onError(response);
                // On error a generic network-failure toast is shown regardless of the server's
                // message, in addition to forwarding the response.
                toast.showToast(context, R.string.talvavan_login_hint_net_fail);
            }
        });
    }

    /**
     * 修改密码
     *
     * @param context           上下文
     */
    public void changePassword(final Context context, String mobilePhoneNumber, String mobileNumber, String verifyCodeSet, String passwordSet, boolean forgetPasswordSet) {
        LoginToast toast = LoginToast.getInstance();
        // forgetPasswordSet is passed to both the phone validator and the request. mobileNumber
        // must be non-empty, verifyCodeSet must pass the password-format rule, and it must match
        // passwordSet.
        if (!LoginValidator.checkPhone(context, forgetPasswordSet, mobilePhoneNumber))
            return;

        if (!LoginValidator.checkPasswordOrCodeNotEmpty(context, true, mobileNumber))
            return;
        if (!LoginValidator.checkPasswordFormat(context, verifyCodeSet))
            return;
        if (!LoginValidator.checkPasswordMatch(context, verifyCodeSet, passwordSet))
            return;

        showWaitingDialog(context);
        LoginHttpApi.forgetPasswordByPhone(context, mobilePhoneNumber, forgetPasswordSet, mobileNumber, verifyCodeSet, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                // After a successful change, the stored session is cleared before the screen
                // closes.
                LoginManager.getInstance().clearSession(context);
                toast.showToast(context, R.string.talvavan_login_hint_forgot_succ);
                finishActivity(context);
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                toast.showToast(context, ErrorParser.parse(response).getMsg());
            }
        });
    }

    /**
     * 错误码 304072 时重新获取图片
     *
     * @param context        上下文
     */
    public void updateAccount(final Context context, String img_account, String areaCode, String phone, boolean isProtocol, final ImageCallback imageCallback) {
        // Sends an SMS code; img_account is forwarded to sendSms with the phone data.
        showWaitingDialog(context);
        final LoginToast toast = LoginToast.getInstance();
        LoginHttpApi.sendSms(context, img_account, areaCode, phone, isProtocol, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                if (imageCallback != null) {
                    // A successful send is reported through onSmsSent on the same callback that
                    // also receives refreshed images.
                    imageCallback.onSmsSent();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                ErrorParser.ErrorInfo errInfo = ErrorParser.parse(response);
                // The refresh goes through fetchData, so a new uuid and bitmap reach
                // imageCallback.onImageLoaded. Any other code shows the server message.
                if (errInfo.getCode() == 304072) {
                    fetchData(context, imageCallback);
                } else {
                    toast.showToast(context, errInfo.getMsg());
                }

            }
        });
    }

    /**
     * 注册
     *
     * @param context         上下文
     * @param isEmailRegister 是否邮箱注册
     */
    public void registerUser(final Context context, String mobileNumber, String verifyCodeSet, String passwordSet, boolean forgetPasswordSet, final boolean isEmailRegister) {
        final LoginToast toast = LoginToast.getInstance();
        final LoginService loginService = LoginManager.getInstance().getLoginService();
        // Email registration checks only the address. Phone registration checks the number, using
        // forgetPasswordSet, and requires a non-empty verify code. Both paths then require the
        // password format.
        if (isEmailRegister) {
            if (!LoginValidator.checkEmail(context, mobileNumber))
                return;
        } else {
            if (!LoginValidator.checkPhone(context, forgetPasswordSet, mobileNumber))
                return;
            if (!LoginValidator.checkPasswordOrCodeNotEmpty(context, true, verifyCodeSet))
                return;
        }
        if (!LoginValidator.checkPasswordFormat(context, passwordSet))
            return;

        showWaitingDialog(context);
        LoginHttpApi.registerQuick(context, mobileNumber, verifyCodeSet, passwordSet, isEmailRegister, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                try {
                    JSONObject json = new JSONObject(response.body());
                    String data = json.getString("data");
                    // The token is handled as in loginWithToken: a login time is added, the string
                    // is parsed, the old session is cleared and the token is saved. Unlike
                    // loginWithToken, no profile is fetched here.
                    String tokenStr = LoginJsonParser.addLoginTime(data);
                    TokenModel tokenModel = LoginJsonParser.parseTokenModel(tokenStr);
                    if (tokenModel == null) {
                        toast.showToast(context, R.string.talvavan_login_hint_regist_fail);
                        return;
                    }
                    LoginManager loginManager = LoginManager.getInstance();
                    loginManager.clearSession(context);
                    loginManager.saveToken(context, tokenStr, tokenModel);
                    toast.showToast(context, R.string.talvavan_login_hint_regist_succ);
                    LoginTracker.onRegister();
                    // A new account always opens the profile page when a LoginService is set. This
                    // differs from loginWithToken, which checks profile completeness and the
                    // online parameter first.
                    if (loginService != null) {
                        loginService.openProfilePage(context, true);
                    }
                    finishActivity(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                // Any error shows the generic registration-failure toast; the server's message is
                // not used.
                toast.showToast(context, R.string.talvavan_login_hint_regist_fail);
            }
        });
    }

    /**
     * 账号登录
     *
     * @param context     上下文
     * @param phoneNumber 账号
     */
    public void loginByAccount(final Context context, final String phoneNumber, final String password, boolean mLoginNumber, boolean isPhone) {
        // isPhone selects the validator: a full phone check using mLoginNumber, or just a
        // non-empty check for a username. isPhone is also passed to the password check.
        if (isPhone) {
            if (!LoginValidator.checkPhone(context, mLoginNumber, phoneNumber))
                return;
        } else {
            if (!LoginValidator.checkPhoneNotEmpty(context, phoneNumber))
                return;
        }
        if (!LoginValidator.checkPasswordOrCodeNotEmpty(context, isPhone, password))
            return;

        showWaitingDialog(context);
        // The login type is recorded before the request is sent, so it is logged even when the
        // login later fails.
        logEvent(isPhone ? "phone" : "username");
        final boolean finalIsPhone = isPhone;
        LoginHttpApi.login(context, isPhone, phoneNumber, password, new StringCallback() {

            @Override
            public void onSuccess(final Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }

                dismissWaitingDialog();
                try {
                    JSONObject json = new JSONObject(response.body());
                    // The rest of the login, including the token check, profile load and
                    // broadcast, happens in loginWithToken.
                    loginWithToken(context, json.getString("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These analytics events come after the try block, so they fire even when parsing
                // the response throws.
                UmengHelper.onEventPair(context, "plug_login_way", finalIsPhone ? "" : "");
                UmengHelper.onEvent(context, "plug_login_success");
            }

            @Override
            public void onError(Response<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaitingDialog();
                ErrorParser.ErrorInfo errInfo = ErrorParser.parse(response);
                // Code 304025 opens BindPhoneActivity without a bundle, unlike the third-party
                // path, which passes the user info.
                if (errInfo.getCode() == 304025) {
                    LoginDisplayActivity.start(context, BindPhoneActivity.class);
                } else {
                    ToastUtil.show(context, errInfo.getMsg());
                }
            }
        });
    }

    /**
     * 查询账户
     *
     * @param context           上下文
     * @param callback          查询回调
     */
    public void queryAccount(final Context context, boolean mCountryCodeSet, String mobilePhoneNumber, String mobileNumber, final StringCallback callback) {
        // After validating the number with mCountryCodeSet and requiring a non-empty mobileNumber,
        // this hands the bind request straight to the caller's callback. No waiting dialog is
        // shown and no Context check is made.
        if (!LoginValidator.checkPhone(context, mCountryCodeSet, mobilePhoneNumber))
            return;

        if (!LoginValidator.checkPasswordOrCodeNotEmpty(context, true, mobileNumber))
            return;
        LoginHttpApi.bindPhone(context, mobilePhoneNumber, mobileNumber, callback);
    }

    /**
     * A stale Context makes this a no-op, so callers may call it at any time.
     */
    public void showWaitingDialog(Context context) {
        if (isContextInvalid(context)) {
            return;
        }

        if (progressDialog == null) {
            // The dialog is tied to the first valid Context passed in; later calls reuse that
            // instance even if they pass a different Context.
            progressDialog = new ProgressDialog(context);
            String message = context.getString(R.string.talvavan_login_waiting_text);
            progressDialog.setMessage(message);
        }

        // Chained requests can call this while the dialog is already up, and this check stops it
        // from being shown twice.
        if (progressDialog.isShowing()) {
            return;
        }

        progressDialog.show();
    }

    /**
     * Receives the account-state result: true when the state request succeeded, false on any
     * error.
     */
    public interface BooleanCallback {
        void onResult(boolean newUser);
    }

    /**
     * Receives the loaded user profile; null means there was no token or the request failed.
     */
    public interface UserInfoCallback {
        void onUserInfo(TalvavanUserInFo info);
    }

    /**
     * Receives a decoded verify-code image with its uuid, or notice that an SMS code was sent.
     */
    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String uuid);

        void onSmsSent();
    }


}
