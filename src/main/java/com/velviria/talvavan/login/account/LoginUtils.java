package com.velviria.talvavan.login.account;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small rules of the login screens: empty values, birthdays, the fill-in profile and passwords.
 */
public class LoginUtils {

    /**
     * Longest nickname, in characters.
     */
    private static final int NICK_NAME_MAX = 12;

    /**
     * Empty, or the text "null" that JSON gives for a null value.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /**
     * The device's current offset from UTC in whole hours, e.g. 8 in China.
     */
    public static int getTimezone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    public static String formatBirthday(long seconds, int timezone) {
        return formatBirthday(seconds, timezone, "");
    }

    /**
     * Formats a birthday in seconds as "yyyy-MM-dd HH" plus hourUnit, in the zone it was entered
     * in: timezone is the UTC offset in hours; any value outside -12..12 (the server's 13 for
     * none recorded) uses the device's zone.
     */
    public static String formatBirthday(long seconds, int timezone, String hourUnit) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA);
        if (timezone >= -12 && timezone <= 12) {
            format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", timezone)));
        }
        return format.format(new Date(seconds * 1000L)) + hourUnit;
    }

    /**
     * The fill-in profile needs a nickname, a birthday and a gender (2 = unset).
     */
    public static boolean isProfileIncomplete(TalvavanUserInFo userInfo) {
        return isEmpty(userInfo.getNickName()) || userInfo.getBirthday() == 0 || userInfo.getGender() == 2;
    }

    public static boolean isNickNameValid(String nickName) {
        return nickName != null && nickName.trim().length() > 0 && nickName.length() <= NICK_NAME_MAX;
    }

    public static void updatePasswordVisibility(EditText editText, ImageView toggle, boolean visible) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
        toggle.setSelected(visible);
    }

    public static void setPasswordVisible(EditText editText, ImageView toggle, boolean visible) {
        updatePasswordVisibility(editText, toggle, visible);
    }
}
