package com.velviria.talvavan.login.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;

/**
 * Hooks the login module uses for navigation, token refresh and settings. LoginManager holds one
 * instance through setLoginService, and its refreshToken does nothing while none is set.
 */
public interface LoginService {

    /**
     * 获得登录type
     *
     * @return
     */
    String getLoginType();

    /**
     * 使用内置浏览器打开网页
     *
     * @param activity      打开网页的Activity
     * @param url           网页地址
     * @param requestCode   请求网页的RequestCode
     */
    void openUriPage(Activity activity, String url, int requestCode);

    /**
     * 打开登录
     *
     * @param context
     */
    void openLogin(Context context);

    /**
     * 打开网页的提示信息
     *
     * @param context
     * @param webPageUrl
     */
    void showOpeningWebPageHint(Context context, String webPageUrl);

    /**
     * 刷新token，会回调查看是否刷新成功
     *
     * @param context context
     * @param accessToken 当前缓存的accessToken
     * @param refreshToken refreshToken
     * @param callback 刷新回调
     */
    void refreshToken(Context context, String accessToken, String refreshToken, LoginManager.ResultCallback callback);

    /**
     * 打开个人资料页
     *
     * @param context
     */
    void openProfilePage(Context context, boolean subject);

    /**
     * 登录
     *
     * @param context
     */
    void openLoginForResult(Context context, boolean sendBroadcast, int requestCode);

    void openAgreement(Context context);

    /**
     * 打开用户协议页面
     * @param context
     */
    void openPrivacy(Context context);

    /**
     * 跳转到用户注册页面
     * @param context
     */
    void openRegister(Context context);

    /**
     * 跳转到忘记密码页面
     * @param context
     */
    void openForgotPassword(Context context);

    /**
     * 跳转到绑定手机页面
     * @param context
     */
    void openBindPhone(Context context);

    /**
     * 跳转到修改密码页面
     * @param context
     */
    void openChangePassword(Context context);

    /**
     * 是否开启手机登录
     *
     * @return
     */
    boolean isPhoneLoginEnabled(Context context);

    /**
     * 是否开启第三方登录
     *
     * @return
     */
    boolean isThirdPartyLoginEnabled(Context context);


    /**
     * 退出登录
     *
     * @param context
     */
    void onLogout(Context context);

    /**
     * 打开客服页面
     *
     * @param activity
     */
    void openCustomerService(Context activity);

    /**
     * 获得客服页面的URL地址
     *
     * @param context
     * @return
     */
    String getServiceUrl(Context context);

    /**
     * 获取需要过滤的包名
     * key:包名
     * value:应用title
     *
     * @param context
     * @return
     */
    ArrayMap<String, String> getOtherApps(Context context);

    /**
     * 提交手机号与备注时附带的信息，空串表示不附带
     *
     * @param context
     * @return
     */
    String getSubmitInfo(Context context);
}
