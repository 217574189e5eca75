/*
 * Collects a phone number and SMS code for a third-party sign-in and signs that user in with the
 * phone through loginHelper.bindThirdParty. onViewCreated reads the third-party user from the
 * arguments before submit can run. Submit checks the phone and then the code with LoginValidator,
 * and returns early on the first failed check. Subclasses change only the title, through the
 * setupTitle hook.
 */
package com.velviria.talvavan.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.validate.LoginValidator;

/**
 * Third-party sign-in whose account still needs a phone: phone and SMS code, then the
 * third-party user (argument "data") is signed in with that phone.
 */
public class BindPhoneActivity extends AbstractLoginFragment {

    /**
     * Null until onViewCreated reads it from the "data" argument. It is passed as-is to
     * bindThirdParty.
     */
    protected ThirdUserInFo thirdUser;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_bind_phone_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments holding a ThirdUserInFo under "data".
        // Without arguments, getArguments() returns null and this line throws.
        thirdUser = (ThirdUserInFo) getArguments().getSerializable("data");
        setupTitle();
    }

    /**
     * Hook that subclasses override to put their own title on the shared layout.
     */
    protected void setupTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_bind_phone_title);
    }

    @Override
    public void submit() {
        String phone = getAccount();
        String code = verifyEdit.getText().toString().trim();
        // The phone is checked first, so an invalid phone returns before the code is examined.
        if (!LoginValidator.checkPhone(getActivity(), isDomestic(), phone)) {
            return;
        }
        if (!LoginValidator.checkPasswordOrCodeNotEmpty(getActivity(), true, code)) {
            return;
        }
        // This is reached only when both checks pass.
        loginHelper.bindThirdParty(getActivity(), thirdUser, phone, code);
    }
}
