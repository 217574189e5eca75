/*
 * Keeps the current login session, token plus user info, in a process-wide singleton that is
 * mirrored in LoginStorage so it survives restarts. init reloads both from storage, saveToken and
 * saveUserInfo write storage and then memory, and clearSession wipes both. A session counts as
 * logged in only when both objects exist and the token is inside its expiry minus a one-hour
 * margin. refreshToken uses these checks to decide whether to pass the refresh to the registered
 * LoginService.
 */
package com.velviria.talvavan.login.core;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velviria.talvavan.login.account.LoginHelper;
import com.velviria.talvavan.login.account.LoginStorage;
import com.velviria.talvavan.login.account.LoginUtils;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginHttpApi;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.provider.LoginInitializer;

import java.io.File;

public class LoginManager {

    // Double Check Instance
    private volatile static LoginManager instance = null;

    /**
     * Double-checked locking: the volatile field ensures other threads see a fully built instance,
     * and the lock is taken only while the instance is still null.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {

    }

    private TokenModel tokenModel;

    private TalvavanUserInFo userInfo;

    private LoginService loginService;

    private File loginDir;

    //退出登录方法
    public void logout(Context context) {
        LoginHelper.sendLogoutBroadcast(context);
        LoginManager.getInstance().clearSession(context);
    }

    /**
     * Reports through the callback on every path, either at once or later through the service.
     */
    public void refreshToken(final Context context, final ResultCallback callback) {
        //退出登录状态
        if (LoginStorage.hasLogoutFlag(context)) {
            // The logout flag is one-shot: the first refresh after a logout reports false and
            // clears the flag, so later calls proceed normally.
            callback.onResult(false);
            LoginStorage.clearLogoutFlag(context);
            return;
        }

        //未登录不刷新token
        if (!hasToken() || isTokenValid() || LoginManager.getInstance().getLoginService() == null) {
            // No refresh is attempted when there is no session, the token is still valid, or no
            // service is registered. The callback then reports isLoggedIn, for example true for a
            // valid token.
            callback.onResult(isLoggedIn());
            return;
        }
        LoginManager.getInstance().getLoginService().refreshToken(context, getTokenModel().getAccessToken(), getTokenModel().getRefreshToken(), callback);
    }

    //保存用户信息,进行了数据的存储,这里同步一下
    public synchronized void saveUserInfo(Context context, String userInfoStr, TalvavanUserInFo userInfo) {
        // Null models are ignored, so a failed parse never erases the current user.
        if (userInfo != null) {
            LoginStorage.saveUserInfo(context, userInfoStr);
            this.userInfo = userInfo;
        }
    }

    /**
     * token刷新的时候要进行同步
     *
     * @param context
     * @param tokenStr
     * @param tokenModel
     */
    public synchronized void saveToken(Context context, String tokenStr, TokenModel tokenModel) {
        if (tokenModel != null) {
            LoginStorage.saveToken(context, tokenStr);
            this.tokenModel = tokenModel;
        }
    }

    public void initSession(Context context, boolean showLog) {
        init(context, showLog, false);
    }

    /**
     * Loads the saved token and user info when their stored strings are non-empty, prepares the
     * login cache directory, and can run LoginInitializer on a pool thread. initSession passes
     * false, so it never runs the initializer.
     */
    public void init(final Context context, boolean showLog, boolean runOnBackground) {
        LoginHttpApi.setEnabled(showLog);

        String tokenStr = getSavedToken(context);
        if (!TextUtils.isEmpty(tokenStr)) {
            tokenModel = LoginJsonParser.parseTokenModel(tokenStr);
        }

        String userInfoStr = getSavedUserInfo(context);
        if (!TextUtils.isEmpty(userInfoStr)) {
            userInfo = LoginJsonParser.parseUserInfo(userInfoStr);
        }


        //登录缓存目录
        File externalDir = context.getExternalFilesDir(null);

        // The directory is created if absent; if it exists, its direct entries are deleted on
        // every init.
        loginDir = new File(externalDir, "talvavan_login");
        if (!loginDir.exists()) {
            loginDir.mkdirs();
        } else {
            File[] files = loginDir.listFiles();
            for (File file:files) {
                file.delete();
            }
        }

        if (runOnBackground) {
            // Exceptions thrown while submitting the task are swallowed, so init still returns
            // normally.
            try {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginInitializer.init(context.getApplicationContext());
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    public void setLoginService(LoginService loginService) {
        this.loginService = loginService;
    }

    /**
     * Clears the in-memory fields first, then storage. logout sends its broadcast before calling
     * this.
     */
    public void clearSession(Context context) {
        //清除内存中保存的用户信息
        tokenModel = null;
        userInfo = null;
        //清除本地保存的用户信息
        LoginStorage.clear(context);
    }

    /**
     * 判断是否是登录状态
     *
     * @return 如果用户已经登录，返回true，否则返回false
     */
    public boolean isLoggedIn() {
        return hasToken() && isTokenValid();
    }

    /**
     * step1 getSavedToken
     * 获取之前的token信息
     */
    public String getSavedToken(Context context) {
        return LoginStorage.getToken(context);
    }

    /**
     * 判断是否存在可用token
     *
     * @return 如果token存在返回true, 否则返回false
     */
    public boolean hasToken() {
        // Both the token and the user info are required, so a token without user info does not
        // count as a session.
        return getTokenModel() != null && getUserInfo() != null;
    }

    /**
     * step1 getSavedUserInfo
     * 获取用户信息
     */
    public String getSavedUserInfo(final Context context) {
        return LoginStorage.getUserInfo(context);
    }

    /**
     * 判断token信息是否有效
     */
    public boolean isTokenValid() {
        /**
         * 思路：
         * 1. 判断tokenModel是否存在
         * 2. 计算登录的时间是否大于超时时间
         *
         * 登录时间 + 超时时间 < 当前时间
         */
        boolean canUse = false;
        //step0
        if (getTokenModel() != null) {
            long expireTime = getTokenModel().getExpireTime() * 1000L;

            // Expire time is stored in seconds and converted to milliseconds; loginTime is
            // compared as milliseconds. The token is valid while elapsed time is at most expiry
            // minus one hour. For example, expireTime 7200 gives 7,200,000 − 3,600,000 = 3,600,000
            // ms, so only the first hour counts. With an expireTime under 3600, a past login time
            // never counts as valid.
            long loginTime = getTokenModel().getLoginTime();
            // 提前1小时算作过期
            canUse = System.currentTimeMillis() - loginTime <= expireTime - 60 * 60 * 1000;
        }
        return canUse;
    }

    public TokenModel getTokenModel() {
        return tokenModel;
    }

    public TalvavanUserInFo getUserInfo() {
        return userInfo;
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public File getLoginDir() {
        return loginDir;
    }

    public static interface ResultCallback {
        void onResult(boolean refreshSuccess);
    }

    public String getAccessToken() {
        String accessToken = null;
        if (getTokenModel() != null) {
            accessToken = getTokenModel().getAccessToken();
        }
        return accessToken;
    }

    /**
     * Returns the user id only while isLoggedIn holds, and null otherwise.
     */
    public String getUserId2() {
        String userId = null;
        boolean hasLogin = isLoggedIn();
        if (hasLogin) {
            userId = getUserInfo().getUserId();
        }
        return userId;
    }

    public String getUserId() {
        return getUserId2();
    }

    /**
     * Uses the same login check as getUserId2, and returns null for a phone that
     * LoginUtils.isEmpty reports as empty.
     */
    public String getPhone() {
        String phone = null;
        boolean hasLogin = isLoggedIn();
        if (hasLogin) {
            phone = getUserInfo().getPhone();
            if (LoginUtils.isEmpty(phone)) {
                phone = null;
            }
        }
        return phone;
    }
}
