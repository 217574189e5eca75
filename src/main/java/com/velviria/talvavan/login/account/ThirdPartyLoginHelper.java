/*
 * Drives a third-party sign-in through ShareSDK for WeChat, QQ or Sina Weibo and hands the outcome
 * to one callback. Each public login method stores the context. Then authorize stores the
 * callback, clears any still-valid authorization and asks the platform for the user, with this
 * object as the listener. The SDK answers through onComplete, onError or onCancel, which either
 * build a ThirdUserInFo from the platform's stored account data or report null. Context and
 * callback live in fields, so a helper serves one login at a time, and starting another login
 * replaces both.
 */
package com.velviria.talvavan.login.account;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velviria.core.share.ShareSdkInit;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import java.util.HashMap;

/**
 * 第三方登录
 */
public class ThirdPartyLoginHelper implements PlatformActionListener {
    /**
     * Receiver of the outcome; set on every authorize call and read by all three listener methods.
     */
    private ThirdLoginCallback callback;
    /**
     * Used for toasts and as the gate for account removal: when null, the listener methods skip
     * both the toast and removeAccount.
     */
    private Context context;

    /**
     * 请求微信账号登录授权
     *
     * @param bcontext 上下文
     * @param cb       回调
     */
    public void loginWechat(Context bcontext, ThirdLoginCallback cb) {
        this.context = bcontext;
        authorize(bcontext, Wechat.NAME, cb);
    }

    /**
     * Shared by the three login methods: plat is a ShareSDK platform name such as Wechat.NAME, and
     * cb becomes the callback for whatever the SDK reports next.
     */
    protected void authorize(Context ctx, String plat, ThirdLoginCallback cb) {
        callback = cb;
        ShareSdkInit.init(ctx);
        Platform platform = ShareSDK.getPlatform(plat);
        // Drops a still-valid authorization so the user goes through sign-in again instead of
        // reusing the cached account.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.SSOSetting(false);
        // The listener must be attached before showUser, which starts the request whose outcome
        // arrives in the listener methods below.
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    /**
     * 请求腾讯qq账号登录授权
     *
     * @param ctx 上下文
     * @param cb  回调
     */
    public void loginQQ(Context ctx, ThirdLoginCallback cb) {
        this.context = ctx;
        authorize(ctx, QQ.NAME, cb);
    }

    /**
     * 请求新浪微博账号登录授权
     *
     * @param ctx 上下文
     * @param cb  回调
     */
    public void loginWeibo(Context ctx, ThirdLoginCallback cb) {
        this.context = ctx;
        authorize(ctx, SinaWeibo.NAME, cb);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // On cancel the cached account is removed only when a context was stored, but the callback
        // still gets null either way.
        if (context != null) {
            LoginToast.getInstance().show(context, R.string.talvavan_login_hint_third_cancel);
            platform.removeAccount(true);
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // A null build result takes the same path as onError: toast, account removal and a null
        // result.
        ThirdUserInFo info = buildThirdUserInfo(platform, hashMap);
        if (info == null) {
            if (context != null) {
                LoginToast.getInstance().show(context, R.string.talvavan_login_hint_third_error);
                platform.removeAccount(true);
            }
            if (callback == null) {
                return;
            }
            callback.onResult(null);
            return;
        }
        if (callback == null) {
            return;
        }
        callback.onResult(info);

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (context != null) {
            LoginToast.getInstance().show(context, R.string.talvavan_login_hint_third_error);
            platform.removeAccount(true);
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }

    private ThirdUserInFo buildThirdUserInfo(Platform plat, HashMap<String, Object> hashMap) {
        // Token, id, name, gender and icon come from the platform's local account store rather
        // than from hashMap; hashMap only supplies unionid.
        PlatformDb db = plat.getDb();
        String accessToken = db.getToken();
        String openid = db.getUserId();
        String user = db.getUserName();
        String gender = db.getUserGender();
        String photo = db.getUserIcon();
        ThirdUserInFo userInfo = new ThirdUserInFo();
        // A platform name outside the three known ones leaves platform at its default of 0.
        if (plat.getName().equals(Wechat.NAME)) {
            userInfo.setPlatform(ThirdUserInFo.WECHAT);
        } else if (plat.getName().equals(QQ.NAME)) {
            userInfo.setPlatform(ThirdUserInFo.QQ);

        } else if (plat.getName().equals(SinaWeibo.NAME)) {
            userInfo.setPlatform(ThirdUserInFo.WEIBO);
        }
        userInfo.setToken(accessToken);
        userInfo.setOpenid(openid);
        userInfo.setNickName(user);
        // Gender is reduced to a code: "m" gives "1", while any other value, including null, gives
        // "0".
        userInfo.setGender("m".equals(gender) ? "1" : "0");
        userInfo.setAvatar(photo);
        if (hashMap.containsKey("unionid")) {
            userInfo.setUnionid((String) hashMap.get("unionid"));
        }
        return userInfo;
    }

    /**
     * 第三方授权回调
     */
    public interface ThirdLoginCallback {
        /**
         * 授权结果回调
         *
         * @param info 用户信息，失败则回调null
         */
        void onResult(ThirdUserInFo info);
    }
}
