/*
 * Checks login form input. Each method returns true when the input passes; otherwise it shows one
 * toast through the LoginToast singleton and returns false. Each method stops at the first rule
 * that fails, so a failed check shows exactly one message.
 */
package com.velviria.talvavan.login.validate;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginToast;

/**
 * 输入判断
 */
public class LoginValidator {

    /**
     * 手机号码为空时提示
     *
     * @return
     */
    public static boolean checkPhoneNotEmpty(Context context, String phone) {
        boolean isOk = true;
        LoginToast toastUtil = LoginToast.getInstance();
        if (TextUtils.isEmpty(phone)) {
            isOk = false;
            toastUtil.show(context, R.string.talvavan_login_hint_phone2);
        }
        return isOk;
    }

    /**
     * 两次密码输入不一致时
     *
     * @return
     */
    public static boolean checkPasswordMatch(Context context, String startPaw, String newPaw) {
        // Only newPaw is tested for emptiness. A non-empty newPaw that differs from startPaw,
        // including a null startPaw, fails with the mismatch message.
        boolean isOK = true;
        LoginToast toastUtil = LoginToast.getInstance();
        if (TextUtils.isEmpty(newPaw)) {//密码为空
            isOK = false;
            toastUtil.show(context, R.string.talvavan_login_hint_password_4);
        } else if (!newPaw.equals(startPaw)) {//两次密码输入不一致时
            isOK = false;
            toastUtil.show(context, R.string.talvavan_login_hint_password_10);
        } else {
            isOK = true;
        }
        return isOK;
    }

    /**
     * 检测手机号的格式
     *
     * @return
     */
    public static boolean checkPhone(Context context, boolean phoneTrue, String phoneNumber) {
        // When phoneTrue is set, the number must be 11 digits starting with 1: "13912345678"
        // passes and "23912345678" fails. Otherwise any 8 to 17 digits are accepted.
        boolean isOK = true;
        LoginToast toastUtil = LoginToast.getInstance();
        String rePhone;
        if (phoneTrue) {
            if (TextUtils.isEmpty(phoneNumber)) {
                isOK = false;
                toastUtil.show(context, R.string.talvavan_login_hint_phone);
            } else {
                rePhone = "^1[0-9]{10}$";
                if (!phoneNumber.matches(rePhone)) {
                    isOK = false;
                    toastUtil.show(context, R.string.talvavan_login_hint_phone_3);
                } else {
                    isOK = true;
                }
            }
        } else {
            // "00" gets the empty-number message rather than the format message it would otherwise
            // get.
            if (TextUtils.isEmpty(phoneNumber) || "00".equals(phoneNumber)) {
                isOK = false;
                toastUtil.show(context, R.string.talvavan_login_hint_phone);
            } else {
                rePhone = "^[0-9]{8,17}$";
                if (!phoneNumber.matches(rePhone)) {
                    isOK = false;
                    toastUtil.show(context, R.string.talvavan_login_hint_phone_3);
                } else {
                    isOK = true;
                }
            }
        }

        return isOK;
    }

    /**
     * 邮箱为空或格式不对时提示
     *
     * @return
     */
    public static boolean checkEmail(Context context, String email) {
        // Only the presence of "@" is checked, so "a@" passes and "user.example" fails.
        boolean isOK = true;
        LoginToast toastUtil = LoginToast.getInstance();
        if (TextUtils.isEmpty(email)) {
            isOK = false;
            toastUtil.show(context, R.string.talvavan_login_hint_phone1);
        } else if (email.contains("@")) {
            isOK = true;
        } else {
            isOK = false;
            toastUtil.show(context, R.string.talvavan_login_hint_phone_13);
        }

        return isOK;
    }

    /**
     * 密码或验证码为空时提示
     *
     * @return
     */
    public static boolean checkPasswordOrCodeNotEmpty(Context context, boolean quickNumber, String pwd) {
        // quickNumber selects the verification-code message instead of the password one.
        boolean isOK = true;
        LoginToast toastUtil = LoginToast.getInstance();
        if (TextUtils.isEmpty(pwd)) {
            isOK = false;
            toastUtil.show(context, quickNumber ? R.string.talvavan_login_hint_quick_number : R.string.talvavan_login_hint_password_1);
        }
        return isOK;
    }

    public static boolean checkPasswordNotEmpty(Context context, String pwd) {
        boolean isOK = true;
        LoginToast toastUtil = LoginToast.getInstance();
        if (TextUtils.isEmpty(pwd)) {
            isOK = false;
            toastUtil.show(context, R.string.talvavan_login_hint_password_8);
        }
        return isOK;
    }


    public static boolean checkPasswordFormat(Context context, String password) {
        boolean isOK = true;
        LoginToast toastUtil = LoginToast.getInstance();
        if (TextUtils.isEmpty(password)) {
            isOK = false;
            toastUtil.show(context, R.string.talvavan_login_hint_password_1);
        } else {
            // Requires 6 to 18 ASCII letters or digits: "abc12" is too short and "abc 123" fails
            // on the space.
            String rgx = "^[a-zA-Z0-9]{6,18}$";
            if (!password.matches(rgx)) {
                //密码输入不正确
                isOK = false;
                toastUtil.show(context, R.string.talvavan_login_hint_password_9);
            }
        }
        return isOK;
    }

}
