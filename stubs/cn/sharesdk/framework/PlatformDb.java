/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the authorized account of a
 * platform. Nothing authorizes here, so it stays empty until cleared.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String token;
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    boolean isValid() {
        return token != null && !token.isEmpty();
    }

    void clear() {
        token = null;
        userId = null;
        userName = null;
        userGender = null;
        userIcon = null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
