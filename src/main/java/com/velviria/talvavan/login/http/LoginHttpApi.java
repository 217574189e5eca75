/*
 * Static helpers for the login and account endpoints, each building one OkGo request and sending
 * it right away. Most methods follow the same steps: resolve the path with RequestHelper.buildUrl,
 * attach headers from RequestHelper.buildHeaders (built from the host, the HTTP method name and
 * that same path), add query or form params, then call execute with the caller's StringCallback,
 * so every result arrives only through that callback. Some calls add an access_token header, taken
 * either from a parameter or from LoginManager's current session. collectDeviceInfo fires two
 * independent requests, and forgetPasswordByEmail chains an account-state check before the reset
 * request.
 */
package com.velviria.talvavan.login.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talvavan.pay.ToastUtil;
import com.talvavan.pay.net.RequestHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.push.core.util.PushTokenHelper;

/**
 * 用户登录注册API
 */
public class LoginHttpApi {

    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LoginHttpApi.enabled = enabled;
    }

    /**
     * 获取定位信息
     * @param context Context
     */
    public static void fetchPosition(Context context, StringCallback callback) {
        // This sends no headers from RequestHelper, unlike the other calls.
        GetRequest request = OkGo.get(RequestHelper.buildUrl("/v3/position.json"));
        // Served from the local cache when an entry exists; the network is used only when there is
        // none.
        request.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        // Cache lifetime in milliseconds: 7,200,000 ms is 2 hours, so one position response is
        // reused for up to two hours.
        request.cacheTime(7200000L);
        request.execute(callback);
    }

    /**
     * 获取验证码
     * @param context Context
     * @param uuid uuid
     */
    public static void fetchVerifyCode(Context context, String uuid, StringCallback callback) {
        // The path is kept in a local because it feeds both buildUrl and buildHeaders; changing it
        // in only one place would make the headers describe a different path from the one
        // requested.
        String url = "/auth/verify/code";
        GetRequest request = OkGo.get(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // On a GET request the uuid goes into the query string.
        request.params("uuid", uuid);
        request.execute(callback);
    }

    /**
     * 获取uuid
     * @param context Context
     */
    public static void fetchUuid(Context context, StringCallback callback) {
        // Only the path and the headers are sent; there are no params.
        String url = "/auth/uuid";
        GetRequest request = OkGo.get(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        request.execute(callback);
    }

    /**
     * 上报推送信息并查询订单
     * @param context Context
     */
    public static void collectDeviceInfo(Context context) {
        // Both requests start at once, and neither waits for the other; their success bodies are
        // ignored by the empty callbacks.
        collectPushInfo(context, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });

        queryOrders(context, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * 上报友盟推送 token
     * @param context Context
     */
    public static void collectPushInfo(Context context, StringCallback callback) {
        String url = "/auth/push/collect";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // Both tokens are read before the guard below; if either is null or empty, the built
        // request is dropped and the callback is never called.
        String token = PushTokenHelper.getDeviceToken(context);
        String accessToken = LoginManager.getInstance().getAccessToken();
        if(!TextUtils.isEmpty(accessToken)&&!TextUtils.isEmpty(token)){
            request.headers("access_token", accessToken);
            // Cache settings are applied only on the branch that actually sends the request.
            request.cacheMode(CacheMode.VALID_FOR_TODAY);
            request.params("push_type", "umeng");
            request.params("token", token);
            // device_name is the device model string reported by the platform.
            request.params("device_name", Build.MODEL);
            request.cacheTime(2);
            request.execute(callback);
        }
    }

    /**
     * 获取已购订单
     * @param context Context
     */
    public static void queryOrders(Context context, StringCallback callback) {
        String url = "/auth/order";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        String accessToken = LoginManager.getInstance().getAccessToken();
        // Same guard as collectPushInfo, but only the access token is required; without it nothing
        // is sent and the callback is never called.
        if(!TextUtils.isEmpty(accessToken)){
            request.headers("access_token", accessToken);
            request.cacheMode(CacheMode.VALID_FOR_TODAY);
            request.cacheTime(2);
            request.execute(callback);
        }
    }

    /**
     * 发送短信
     * @param context Context
     */
    public static void sendSms(Context context, String uuid, String verifyCode, String phone, boolean isMainLandPhone, StringCallback callback) {
        String url = "/auth/sms";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        request.params("phone", phone);
        // The boolean maps to one of two fixed strings, for example true sends
        // phone_type=mainland.
        String phoneType = isMainLandPhone ? "mainland" : "oversea";
        request.params("phone_type", phoneType);
        // TextUtils.isEmpty is true for null as well as "", so either optional value is left out
        // of the form entirely when absent rather than sent blank.
        if(!TextUtils.isEmpty(uuid)){
            request.params("uuid", uuid);
        }
        if(!TextUtils.isEmpty(verifyCode)){
            request.params("verify_code", verifyCode);
        }
        request.execute(callback);
    }

    /**
     * 发送邮件
     * @param email String
     */
    public static void sendEmail(String email, StringCallback callback) {
        String url = "/auth/email";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        request.params("email", email);
        request.execute(callback);
    }

    /**
     * 登录
     * @param context Context
     */
    public static void login(Context context, boolean isNewUser, String account, String password, StringCallback callback) {
        // The flag chooses both the endpoint and the param names; for example isNewUser=true posts
        // phone and code to /auth/user/quick, while false posts account and password to
        // /auth/user/password.
        String url = isNewUser ? "/auth/user/quick" : "/auth/user/password";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // For new users the password argument carries the verification code.
        if (isNewUser) {
            request.params("phone", account);
            request.params("code", password);
        } else {
            request.params("account", account);
            request.params("password", password);
        }
        request.execute(callback);
    }

    /**
     * 快速注册
     * @param context Context
     */
    public static void registerQuick(Context context, String phone, String verifyCode, String password, boolean isAgreement, StringCallback callback) {
        if(isAgreement){
            return;
        }
        // Same endpoint as the new-user branch of login, but this call also sends a password.
        String url = "/auth/user/quick";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        request.params("phone", phone);
        request.params("code", verifyCode);
        request.params("password", password);
        request.execute(callback);
    }

    /**
     * 注册(第三方账号注册)
     * @param context Context
     */
    public static void registerThirdUser(Context context, ThirdUserInFo userInFo, String phone, String verifyCode, StringCallback callback) {
        String url = "/auth/user/third";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // Platform codes 1, 2 and 3 each map to one register_type string; any other code sends no
        // register_type at all, while the fields below are still sent.
        if(userInFo.getPlatform() == 2) {
            request.params("register_type", "qq");
        }else if(userInFo.getPlatform() == 1) {
            request.params("register_type", "wechat");
            // union_id is sent only for platform code 1.
            request.params("union_id", userInFo.getUnionid());
        }else if(userInFo.getPlatform() == 3) {
            request.params("register_type", "sina");
        }
        // open_id and the profile fields are sent for every platform code, whatever the branch
        // above chose.
        request.params("open_id", userInFo.getOpenid());
        request.params("nickname", userInFo.getNickName());
        request.params("avatar", userInFo.getAvatar());
        request.params("gender", userInFo.getGender());
        // Phone and code are optional and are omitted when null or empty.
        if (!TextUtils.isEmpty(phone)) {
            request.params("phone", phone);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            request.params("code", verifyCode);
        }
        request.execute(callback);
    }

    /**
     * 查询是否已有第三方账号
     * @param context Context
     */
    public static void queryThirdUser(Context context, ThirdUserInFo userInFo, StringCallback callback) {
        String url = "/auth/user/third";
        GetRequest request = OkGo.get(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // Same code-to-string mapping as registerThirdUser, but no union_id is sent even for code
        // 1; the lookup uses register_type and open_id only.
        if(userInFo.getPlatform() == 2) {
            request.params("register_type", "qq");
        }else if(userInFo.getPlatform() == 1) {
            request.params("register_type", "wechat");
        }else if(userInFo.getPlatform() == 3) {
            request.params("register_type", "sina");
        }
        request.params("open_id", userInFo.getOpenid());
        request.execute(callback);
    }

    /**
     * 重置密码
     * @param context Context
     */
    public static void resetPassword(Context context, String accessToken, String verifyCode, String password, StringCallback callback) {
        String url = "/auth/user/password/reset";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // The token comes from the caller rather than from LoginManager, so a token obtained
        // outside the current session can be used.
        request.headers("access_token",accessToken);
        request.params("password", password);
        // The same value fills both fields, so the confirmation always matches.
        request.params("password_confirmation", password);
        request.params("code", verifyCode);
        request.execute(callback);
    }

    /**
     * 通过手机修改密码
     * @param context Context
     */
    public static void forgetPasswordByPhone(Context context, String phone, boolean isAgreement, String verifyCode, String password, StringCallback callback) {
        String url = "/auth/user/password/forget";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // Shares its endpoint with forgetPasswordByEmail; only the account value and type=phone
        // differ.
        request.params("account", phone);
        request.params("password", password);
        request.params("type", "phone");
        request.params("code", verifyCode);
        request.execute(callback);
    }

    /**
     * 通过邮箱修改密码（先查询账号状态）
     * @param context Context
     */
    public static void forgetPasswordByEmail(Context context, String email, String password, String verifyCode, StringCallback callback) {
        // The reset POST is built only inside onSuccess. When onError is called instead, a toast
        // is shown and the error is passed on to the caller's callback.
        checkAccountState(context, email, new StringCallback() {
            // The check's response body is not read; reaching onSuccess alone starts the reset
            // request.
            @Override
            public void onSuccess(Response<String> response) {
                String url = "/auth/user/password/forget";
                PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
                request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
                request.params("account", email);
                request.params("password", password);
                request.params("type", "email");
                request.params("code", verifyCode);
                // The caller's callback receives the reset response, never the account-state
                // response.
                request.execute(callback);
            }

            @Override
            public void onError(Response<String> response) {
                // The parsed message is shown as a toast before the same response is forwarded.
                ToastUtil.show(context, com.lzy.okgo.utils.ErrorParser.parse(response).getMsg());
                callback.onError(response);
            }
        });
    }

    /**
     * 修改基本信息
     *
     * @param context  Context
     * @param userInfo TalvavanUserInFo
     */
    public static void updateUserInfo(Context context, String accessToken, TalvavanUserInFo userInfo, StringCallback callback){
        String url = "/auth/user/info";
        // Same path as fetchUserInfo, but as a PUT; the method name goes into buildHeaders, so the
        // headers differ from those of the GET.
        PutRequest request = OkGo.put(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        request.headers("access_token",accessToken);
        request.params("nickname", userInfo.getNickName());
        request.params("gender", userInfo.getGender());
        request.params("birthday", userInfo.getBirthday());
        request.params("realname", userInfo.getNickName());
        request.params("marriage", userInfo.getMarried());
        request.params("job", userInfo.getWorkStatus());
        request.params("province", userInfo.getProvince());
        request.params("city", userInfo.getCity());
        request.params("area", userInfo.getArea());
        // Avatar is the only field that is left out when empty; the others are added whatever
        // their value.
        if(!TextUtils.isEmpty(userInfo.getAvatar())) {
            request.params("avatar", userInfo.getAvatar());
        }
        request.params("birth_province", userInfo.getBirthProvince());
        request.params("birth_city", userInfo.getBirthCity());
        request.params("birth_area", userInfo.getBirthArea());
        request.execute(callback);
    }

    /**
     * 绑定手机
     *
     * @param context     Context
     */
    public static void bindPhone(Context context, String phone, String verifyCode, StringCallback callback){
        String url = "/auth/user/phone";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // The token is read from LoginManager at call time instead of being passed in.
        request.headers("access_token",LoginManager.getInstance().getAccessToken());
        request.params("phone", phone);
        request.params("code", verifyCode);
        request.execute(callback);
    }

    /**
     * 检查账号状态
     * @param context     Context
     */
    public static void checkAccountState(Context context, String account, StringCallback callback){
        String url = "/auth/user/account/state";
        GetRequest request = OkGo.get(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // The account value is passed through unchanged; forgetPasswordByEmail uses this call with
        // an email address before its reset request.
        request.params("account",account);
        request.execute(callback);
    }

    /**
     * 获取用户信息
     *
     * @param context     Context
     */
    public static void fetchUserInfo(Context context, String accessToken, StringCallback callback){
        String url = "/auth/user/info";
        GetRequest request = OkGo.get(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        request.headers("access_token",accessToken);
        request.execute(callback);
    }

    /**
     * 提交手机号与备注信息
     *
     * @param context     Context
     */
    public static void submitWork(Context context,  String phone, String code, ThirdUserInFo thirdUserInfo, StringCallback callback){
        String url = "/auth/work";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        request.params("phone", phone);
        // The code argument is sent under the name remark.
        request.params("remark", code);
        // Extra info is supplied by the login service and added only when non-empty.
        String info = LoginManager.getInstance().getLoginService().getSubmitInfo(context);
        if(!TextUtils.isEmpty(info)) {
            request.params("info", info);
        }
        // type stays "other" when thirdUserInfo is null or has an unlisted platform code; the null
        // checks in each branch keep a null argument from being dereferenced.
        String type = "other";
        if(thirdUserInfo!=null&&thirdUserInfo.getPlatform()==2) {
            type = "qq";
            request.params("open_id", thirdUserInfo.getOpenid());
        }else if(thirdUserInfo!=null&&thirdUserInfo.getPlatform()==1) {
            type = "wechat";
            request.params("open_id", thirdUserInfo.getOpenid());
            // As in registerThirdUser, only platform code 1 adds union_id alongside open_id.
            request.params("union_id", thirdUserInfo.getUnionid());
        }else if(thirdUserInfo!=null&&thirdUserInfo.getPlatform()==3) {
            type = "sina";
            request.params("open_id", thirdUserInfo.getOpenid());
        }
        // type is always sent, even when no branch matched.
        request.params("type", type);
        request.execute(callback);
    }

    /**
     * 更新accessToken
     * @param context Context
     */
    public static void refreshToken(Context context, String accessToken, String refreshToken, StringCallback callback){
        String url = "/auth/token";
        PostRequest request = OkGo.post(RequestHelper.buildUrl(url));
        request.headers(RequestHelper.buildHeaders(RequestHelper.getHost(), request.getMethod().toString(), url));
        // The current access token goes in the header and the refresh token in the form body.
        request.headers("access_token",accessToken);
        request.params("refresh_token", refreshToken);
        request.execute(callback);
    }

    /**
     * 空实现
     *
     * @param context     Context
     */
    public static void resetSession(Context context, String sessionId){
    }
}
