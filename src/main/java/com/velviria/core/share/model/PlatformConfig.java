/*
 * Holds the settings of one share platform read from assets/ShareSDK.xml: its type, app id and
 * secret, flags and sort position. The values are filled in through setters, and only the sort
 * position can be read back here.
 */
package com.velviria.core.share.model;

import com.velviria.core.share.constant.MMCShareConstant;

/**
 * One platform entry of assets/ShareSDK.xml.
 */
public class PlatformConfig {
    private MMCShareConstant.PlatformType platformType;
    private String appId;
    private String appSecret;
    private boolean bypassApproval;
    private boolean enable;
    private String id;
    /**
     * An int, so it stays 0 when the entry gives no sort position.
     */
    private int sortId;
    private boolean shareByAppClient;

    public void setPlatformType(MMCShareConstant.PlatformType platformType) {
        this.platformType = platformType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setBypassApproval(boolean bypassApproval) {
        this.bypassApproval = bypassApproval;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setShareByAppClient(boolean shareByAppClient) {
        this.shareByAppClient = shareByAppClient;
    }
}
