package com.velviria.talvavan.login.fragment;

import com.velviria.talvavan.login.R;

/**
 * Third-party sign-in with no account yet: registers it with a new phone (the SMS code is sent
 * only for a phone no account uses).
 */
public class RegisterActivity extends BindPhoneActivity {

    @Override
    protected void setupTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_login_regist_text);
    }

    @Override
    public int getLoginType() {
        return 2;
    }
}
