/*
 * Converts between the JSON strings the login server returns and in-app models. addLoginTime
 * stamps a token response with the current time, and parseTokenModel requires that stamp, so the
 * stamping must come first. parseUserInfo turns a profile into TalvavanUserInFo and uses
 * isWithinPeriod to decide whether a VIP period is current. updateStoredPhone patches the saved
 * profile, and parseUuid reads one key. Each method catches its own parse exceptions and reports
 * failure as null or false, or by leaving storage unchanged, instead of throwing.
 */
package com.velviria.talvavan.login.http;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.account.LoginStorage;
import com.velviria.talvavan.login.core.LoginManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析请求授权时返回的json串
 */
public class LoginJsonParser {

    /**
     * 添加登录时间
     */
    public static String addLoginTime(String tokenJson) {
        // Empty or null input returns null; text that is not a JSON object is caught below and
        // also returns null.
        if (TextUtils.isEmpty(tokenJson)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(tokenJson);
            // Milliseconds since the epoch; parseTokenModel reads this key with getLong, so a
            // token string that was never stamped fails to parse there.
            object.put("login_time", System.currentTimeMillis());
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新本地保存的用户信息中的手机号
     *
     * @param context 上下文
     * @param phone   phone
     */
    public static void updateStoredPhone(Context context, String phone) {
        // Nothing happens when no profile was saved or when the saved text fails to parse; only
        // the phone key is replaced, and every other stored field keeps its value.
        String mJsonText = LoginManager.getInstance().getSavedUserInfo(context);
        if (!TextUtils.isEmpty(mJsonText)) {
            try {
                JSONObject jsonObject = new JSONObject(mJsonText);
                if (jsonObject.has("phone")) {
                    jsonObject.remove("phone");
                }
                // Written even when phone is null, in which case JSONObject.put removes the key
                // instead of storing a value.
                jsonObject.put("phone", phone);
                LoginStorage.saveUserInfo(context, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断当前的时间在不在指定有效范围内
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @return 结果 true：在指定时间内  false：不在指定时间内
     */
    public static boolean isWithinPeriod(String startDate, String endDate) {
        // Empty strings return false before any parsing is attempted.
        boolean isTrue = false;
        Date nowDate;
        if (startDate.equals("")) {
            return false;
        }
        if (endDate.equals("")) {
            return false;
        }
        nowDate = new Date();
        Date statrDate;
        Date expiredDate;
        try {
            // Both strings are read as yyyy-MM-dd HH:mm:ss in the device's default time zone; text
            // in any other shape throws, is caught, and leaves the result false.
            statrDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate);
            expiredDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate);
            // Both comparisons are strict, so a current time exactly at the start or at the end
            // counts as outside the period.
            if ((nowDate.getTime() - statrDate.getTime()) > 0 && (expiredDate.getTime() - nowDate.getTime()) > 0) {
                isTrue = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    /**
     * Requires access_token, expire_in, refresh_token and login_time; a missing or wrongly typed
     * key throws, is caught, and the whole result is null. expire_in is copied as stored, with no
     * arithmetic against login_time here.
     */
    public static TokenModel parseTokenModel(String tokenJson) {
        if (TextUtils.isEmpty(tokenJson)) {
            return null;
        }
        try {
            TokenModel model = new TokenModel();
            JSONObject object = new JSONObject(tokenJson);
            model.setAccessToken(object.getString("access_token"));
            model.setExpireTime(object.getLong("expire_in"));
            model.setRefreshToken(object.getString("refresh_token"));
            model.setLoginTime(object.getLong("login_time"));
            // scope is optional; when it is absent or empty, the model's scope is left unset
            // rather than set to an empty list.
            JSONArray scopeArray = object.optJSONArray("scope");
            if (scopeArray != null && scopeArray.length() > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < scopeArray.length(); i++) {
                    list.add(scopeArray.getString(i).toString());
                }
                model.setScope(list);
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析用户信息 uuid
     */
    public static String parseUuid(String tokenJson) {
        // Returns null for empty input, for non-JSON text, or for an object without a uuid key.
        if (TextUtils.isEmpty(tokenJson)) {
            return null;
        }

        String uuid = null;
        try {
            JSONObject object = new JSONObject(tokenJson);
            uuid = object.getString("uuid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uuid;
    }

    /**
     * 解析用户信息
     */
    public static TalvavanUserInFo parseUserInfo(String tokenJson) {
        // Only user_center_id, plus id under login type "2000", are required; a missing required
        // key or any other parse failure makes the method return null. Absent optional fields take
        // defaults: timezone 13, gender 2, job 0, marriage 3, and empty text.
        TalvavanUserInFo userInFo = null;
        try {
            JSONObject object = new JSONObject(tokenJson);
            String avatar = object.optString("avatar", "");
            String nickName = object.optString("nickname", "");
            long birthDay = object.optLong("birthday", 0);
            int timezone = object.optInt("birth_timezone", 13);
            int userGender = object.optInt("gender", 2);
            int userWorkStatus = object.optInt("job", 0);
            String userWorkExtra = object.optString("work_status");
            int userMarried = object.optInt("marriage", 3);
            String phone = object.optString("phone", "");
            String userCenterId = object.getString("user_center_id");
            // 登录服务类型为"2000"时使用旧的用户id
            String userId = "2000".equals(LoginManager.getInstance().getLoginService().getLoginType()) ? object.getString("id") : userCenterId;
            int passwordState = object.optInt("password_status");
            JSONObject jsonObject = object.optJSONObject("extra");

            TalvavanUserInFo.Extra extra = null;
            // extra is attached only when the response has an extra object, and its uuid and third
            // list are each set only when non-empty, so an attached extra can still hold null
            // fields.
            if (jsonObject != null) {
                extra = new TalvavanUserInFo.Extra();
                String uuid = jsonObject.optString("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    extra.setUuid(uuid);
                }
                JSONArray array = jsonObject.optJSONArray("third");
                List<TalvavanUserInFo.Third> thirds = null;
                if (array != null && array.length() > 0) {
                    thirds = new ArrayList<TalvavanUserInFo.Third>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        // Entries of third that are not objects are skipped, so the list can be
                        // shorter than the array.
                        if (obj != null) {
                            TalvavanUserInFo.Third third = new TalvavanUserInFo.Third();
                            third.setPlatform(obj.optString("bind_platform"));
                            third.setUniqueid(obj.optString("unique_id"));
                            thirds.add(third);
                        }
                    }
                }
                if (thirds != null) {
                    extra.setThird(thirds);
                }
            }
            userInFo = new TalvavanUserInFo(avatar, nickName, birthDay, userGender, userWorkStatus, userMarried, phone, userId);
            userInFo.setWorkExtra(userWorkExtra);
            if (extra != null) {
                userInFo.setExtra(extra);
            }
            // Read again with optString after getString above; the value is the same because
            // getString already proved the key exists.
            userInFo.setUserCenterId(object.optString("user_center_id"));
            userInFo.setTimezone(timezone);
            userInFo.setPasswordState(passwordState);

            userInFo.setGold(object.optString("gold"));
            userInFo.setAccount(object.optString("account"));
            userInFo.setScore(object.optInt("score"));
            userInFo.setExp(object.optInt("exp"));
            userInFo.setLevel(object.optInt("level"));
            userInFo.setBirthHourStatus(object.optInt("birth_hour_status"));
            userInFo.setEmail(object.optString("email"));
            userInFo.setUuid(object.optString("uuid"));
            userInFo.setProvince(object.optString("province"));
            userInFo.setCity(object.optString("city"));
            userInFo.setArea(object.optString("area"));
            userInFo.setBirthProvince(object.optString("birth_province"));
            userInFo.setBirthCity(object.optString("birth_city"));
            userInFo.setBirthArea(object.optString("birth_area"));
            userInFo.setRegion(object.optString("region"));
            // 解析vip内容
            String vip = object.optString("vip");
            // vip may be the literal false, absent (empty text) or an object, which optString
            // turns into text that is parsed again here. The length check of at least 5 skips
            // short values such as "{}", while a longer string that is not a JSON object throws
            // and makes the whole method return null.
            if (!"false".equals(vip) && !TextUtils.isEmpty(vip) && vip.length() >= 5) {
                JSONObject vipObject = new JSONObject(vip);
                String vipStartDate = vipObject.optString("startDate");
                String vipEndDate = vipObject.optString("endDate");
                // 验证下
                if (!TextUtils.isEmpty(vipStartDate) && !TextUtils.isEmpty(vipEndDate)) {
                    // A current period marks the user as VIP with both dates and returns at once;
                    // an expired, future or undated vip falls through to setVip(false) with the
                    // date fields left null.
                    if (isWithinPeriod(vipStartDate, vipEndDate)) {
                        userInFo.setVip(true);
                        userInFo.setVipStartDate(vipStartDate);
                        userInFo.setVipEndDate(vipEndDate);
                        return userInFo;
                    }
                }
            }
            userInFo.setVip(false);
            return userInFo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
