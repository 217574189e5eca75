/*
 * Reuses the ModifyPasswordFragment screen to reset a password. It replaces the title, reports
 * login type 3, and sends the code and both new passwords to loginHelper.changePassword together
 * with the account and the region flag.
 */
package com.velviria.talvavan.login.fragment;

import com.velviria.talvavan.login.R;

/**
 * 忘记密码界面: phone, SMS code (only for an existing account), new password twice.
 */
public class ForgotPasswordFragment extends ModifyPasswordFragment {

    @Override
    protected void setupTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_forgot_title);
    }

    @Override
    public int getLoginType() {
        // This screen's value of getLoginType; the sibling screens return 2 and 4.
        return 3;
    }

    @Override
    protected void submitPasswordReset() {
        String code = verifyEdit.getText().toString().trim();
        String password = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // No comparison of the two passwords is done here. Both go to changePassword trimmed, as
        // typed.
        loginHelper.changePassword(getActivity(), getAccount(), code, password, confirmPassword, isDomestic());
    }
}
