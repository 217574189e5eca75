/*
 * Checks LoginValidator's static rules, using Robolectric's application as the context and reading
 * failure messages from the latest toast. With the flag true, an 11-digit number starting with 1
 * passes, while one starting with 2 or one only 10 digits long fails. With false, 00 followed by
 * digits passes, while a bare 00 or a leading + fails. Passwords pass at 6 letters and digits and
 * fail at 5 characters, at 19, or with an underscore.
 */
package com.velviria.talvavan.login.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velviria.talvavan.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneRulesDependOnTheRegion() {
        assertTrue(LoginValidator.checkPhone(context, true, "13800000000"));
        assertFalse(LoginValidator.checkPhone(context, true, "23800000000"));
        // A number that does not start with 1 gets the talvavan_login_hint_phone_3 toast.
        assertEquals(context.getString(R.string.talvavan_login_hint_phone_3), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginValidator.checkPhone(context, true, "1380000000"));
        assertTrue(LoginValidator.checkPhone(context, false, "0085291234567"));
        assertFalse(LoginValidator.checkPhone(context, false, "00"));
        assertFalse(LoginValidator.checkPhone(context, false, "+85291234567"));
    }

    @Test
    public void passwordRules() {
        assertTrue(LoginValidator.checkPasswordFormat(context, "abc123"));
        assertFalse(LoginValidator.checkPasswordFormat(context, "abc12"));
        assertFalse(LoginValidator.checkPasswordFormat(context, "abc_123"));
        assertFalse(LoginValidator.checkPasswordFormat(context, "a234567890123456789"));
        assertFalse(LoginValidator.checkPasswordMatch(context, "abc123", "abc124"));
        assertEquals(context.getString(R.string.talvavan_login_hint_password_10), ShadowToast.getTextOfLatestToast());
        // Two empty passwords are equal yet still fail, so checkPasswordMatch rejects empty input
        // as well as a mismatch.
        assertFalse(LoginValidator.checkPasswordMatch(context, "", ""));
        assertTrue(LoginValidator.checkEmail(context, "ling@example.com"));
        assertFalse(LoginValidator.checkEmail(context, "ling.example.com"));
    }
}
