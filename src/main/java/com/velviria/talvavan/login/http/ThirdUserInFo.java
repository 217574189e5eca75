/*
 * Carries the account data a third-party sign-in returns; the login helper fills it and hands it
 * to its callback. platform holds one of the three constants below, or 0 when no name matched.
 * gender holds a code derived from the platform's value, not the raw value.
 */
package com.velviria.talvavan.login.http;

import java.io.Serializable;

/**
 * 第三方的用户信息
 */
public class ThirdUserInFo implements Serializable {
    private static final long serialVersionUID = -5292070205089103751L;
    /**
     * These start at 1, so the default 0 of platform matches none of them.
     */
    public static final int WECHAT = 1; // 微信
    public static final int QQ = 2; // qq
    public static final int WEIBO = 3; // 微博

    private int platform; // 第三方平台
    private String token; // token
    private String openid; // 第三方的openid
    private String nickName; // 昵称
    private String gender;  // "m":"1"，其他:"0"
    private String avatar; // 头像
    /**
     * Set only when the platform's user data contains a unionid entry; otherwise null.
     */
    private String unionid;

    public ThirdUserInFo() {

    }

    /**
     * Leaves token, openid, gender and unionid null.
     */
    public ThirdUserInFo(int platform, String nickName, String avatar) {
        this.platform = platform;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenid() {
        return openid;
    }

    public int getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns this so it can be chained after other calls.
     */
    public ThirdUserInFo setUnionid(String unionid) {
        this.unionid = unionid;
        return this;
    }
}
