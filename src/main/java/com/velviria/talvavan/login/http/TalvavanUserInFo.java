/*
 * Holds a user's profile as parsed from the login server, with nested Extra and Third types for
 * the uuid and bound third-party accounts. Most members are plain bean properties, and a few
 * setters return this so calls can be chained. Equality, hashing and toString all use the same
 * eleven core fields, so two objects that differ only in VIP state, level, location or extra data
 * compare equal. clone is shallow, so a copy shares its Extra object and lists with the original.
 */
package com.velviria.talvavan.login.http;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class TalvavanUserInFo implements Serializable, Cloneable {
    private static final long serialVersionUID = -7698440206277288902L;
    private String avatar;// 头像
    private String nickName;// 用户昵称
    /**
     * Timestamp read with optLong, so 0 when the server sent none.
     */
    private long birthday;// 生日，时间戳
    /**
     * Stays 13 unless setTimezone runs; parseUserInfo also defaults birth_timezone to 13, so both
     * paths agree when the key is missing.
     */
    private int timezone = 13;// 出生时辰，默认13
    /**
     * parseUserInfo stores 2 when the gender key is absent.
     */
    private int gender; // 性别
    private int workStatus; // 工作状态
    private String workExtra;
    private int married;// 婚姻情况
    private String phone; // 手机号
    /**
     * Either the old id or the user-center id, depending on the login type at parse time;
     * userCenterId below always holds the latter.
     */
    private String userId; // 用户id
    private String userCenterId; // 用户中心id
    /**
     * Read with optInt, so 0 when absent.
     */
    private int passwordState; // 密码状态
    private int level;
    /**
     * parseUserInfo sets this true only when the VIP period contains the current time.
     */
    private boolean isVip;
    /**
     * Kept as text exactly as the server sent it.
     */
    private String gold;
    /**
     * Null unless the server sent an extra object.
     */
    private Extra extra;
    private String email;
    private String account;
    private int score;
    private int exp;
    private String province;
    private String city;
    private String area;
    private String birthProvince;
    private String birthCity;
    private String birthArea;
    private String region;
    private int birthHourStatus;
    /**
     * These two hold the server's yyyy-MM-dd HH:mm:ss strings and are filled only for a current
     * VIP period.
     */
    private String vipEndDate;
    private String vipStartDate;
    private String uuid;

    /**
     * Shallow copy via Object.clone: primitives and string references are copied, but extra and
     * its third list are shared, so changing them through the copy also changes the original.
     */
    @Override
    public TalvavanUserInFo clone() throws CloneNotSupportedException {
        return (TalvavanUserInFo) super.clone();
    }

    /**
     * Sets the eight core fields; timezone starts at 13, and every other field starts at null, 0
     * or false until a setter runs.
     */
    public TalvavanUserInFo(String avatar, String nickName, long birthday, int gender, int workStatus, int married, String phone, String userId) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.birthday = birthday;
        this.gender = gender;
        this.workStatus = workStatus;
        this.married = married;
        this.phone = phone;
        this.userId = userId;
    }

    /**
     * Compares the same eleven fields that hashCode mixes, which keeps equal objects' hashes
     * equal; isVip, level, extra, email, the location strings and the other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TalvavanUserInFo that = (TalvavanUserInFo) o;

        if (birthday != that.birthday) return false;
        if (timezone != that.timezone) return false;
        if (gender != that.gender) return false;
        if (workStatus != that.workStatus) return false;
        if (married != that.married) return false;
        if (passwordState != that.passwordState) return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        if (workExtra != null ? !workExtra.equals(that.workExtra) : that.workExtra != null)
            return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;

    }

    @Override
    public int hashCode() {
        int result = avatar != null ? avatar.hashCode() : 0;
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        // Folds the 64-bit birthday into 32 bits by xoring its high half into its low half, as
        // Long.hashCode does.
        result = 31 * result + (int) (birthday ^ (birthday >>> 32));
        result = 31 * result + timezone;
        result = 31 * result + gender;
        result = 31 * result + workStatus;
        result = 31 * result + (workExtra != null ? workExtra.hashCode() : 0);
        result = 31 * result + married;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + passwordState;
        return result;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * 获取出生时辰
     */
    public int getTimezone() {
        return timezone;
    }

    /**
     * 设置出生时辰
     */
    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkExtra() {
        return workExtra;
    }

    public void setWorkExtra(String workExtra) {
        this.workExtra = workExtra;
    }

    public int getMarried() {
        return married;
    }

    public void setMarried(int married) {
        this.married = married;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPasswordState() {
        return passwordState;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * Returns this so calls can be chained, like setAccount, setUserCenterId and the two VIP date
     * setters.
     */
    public TalvavanUserInFo setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccount() {
        return account;
    }

    public TalvavanUserInFo setAccount(String account) {
        this.account = account;
        return this;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public void setBirthProvince(String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getBirthArea() {
        return birthArea;
    }

    public void setBirthArea(String birthArea) {
        this.birthArea = birthArea;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUserCenterId() {
        return userCenterId;
    }

    public TalvavanUserInFo setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
        return this;
    }


    public int getBirthHourStatus() {
        return birthHourStatus;
    }

    public void setBirthHourStatus(int birthHourStatus) {
        this.birthHourStatus = birthHourStatus;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }

    public TalvavanUserInFo setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
        return this;
    }

    public String getVipStartDate() {
        return vipStartDate;
    }

    public TalvavanUserInFo setVipStartDate(String vipStartDate) {
        this.vipStartDate = vipStartDate;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints only the eleven core fields used by equals, so VIP state, extra data and location are
     * not shown.
     */
    @Override
    public String toString() {
        return "TalvavanUserInFo{" +
                "avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", birthday=" + birthday +
                ", gender=" + gender +
                ", workStatus=" + workStatus +
                ", workExtra=" + workExtra +
                ", married=" + married +
                ", phone='" + phone + '\'' +
                ", userId='" + userId + '\'' +
                ", passwordState='" + passwordState + '\'' +
                ", timezone='" + timezone + '\'' +
                '}';
    }

    /**
     * Holds the user uuid and the third-party bindings from the extra object; its fields are
     * public as well as reachable through accessors, so both paths change the same values.
     */
    public static class Extra implements Serializable, Cloneable {
        private static final long serialVersionUID = -8824468340941254435L;
        /**
         * Null when the server sent no non-empty third array.
         */
        public List<Third> third;
        public String uuid;

        /**
         * Protected and not called by the outer clone, so a cloned user still refers to the same
         * Extra.
         */
        @Override
        protected Extra clone() throws CloneNotSupportedException {
            return (Extra) super.clone();
        }

        public List<Third> getThird() {
            return third;
        }

        public String getUuid() {
            return uuid;
        }


        public void setThird(List<Third> third) {
            this.third = third;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

    }

    /**
     * One bound third-party account, with platform and uniqueid copied as text from bind_platform
     * and unique_id.
     */
    public static class Third implements Serializable, Cloneable {
        private static final long serialVersionUID = 3877589002764404481L;
        private String platform;
        private String uniqueid;

        @Override
        protected Third clone() throws CloneNotSupportedException {
            return (Third) super.clone();
        }

        public String getPlatform() {
            return platform;
        }

        public String getUniqueid() {
            return uniqueid;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setUniqueid(String uniqueid) {
            this.uniqueid = uniqueid;
        }


    }
}
