/*
 * Reuses the bind-phone layout and sends the phone and code to loginHelper.queryAccount. On
 * success it saves the phone with LoginJsonParser.updateStoredPhone, returns RESULT_OK with the
 * phone under "ext_data", and finishes the activity. On error it shows the parsed server message
 * as a toast. Both callbacks first return if the activity is no longer valid.
 */
package com.velviria.talvavan.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.ErrorParser;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.account.LoginHelper;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.http.LoginJsonParser;

/**
 * Binds a phone to the signed-in account: phone and SMS code (only for a phone no account uses).
 * The bound phone goes back to the caller under "ext_data".
 */
public class LoginByCodeFragment extends AbstractLoginFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as BindPhoneActivity, so the same views (verifyEdit, account field) are
        // present.
        return inflater.inflate(R.layout.talvavan_bind_phone_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.talvavan_login_bind_phone_title);
    }

    @Override
    public int getLoginType() {
        // Login type 4 tells this screen apart from the others that share AbstractLoginFragment.
        return 4;
    }

    @Override
    public void submit() {
        // Declared final because the anonymous callback below reads it after submit returns.
        final String phone = getAccount();
        // Unlike BindPhoneActivity, neither the phone nor the code is validated locally before the
        // request.
        String code = verifyEdit.getText().toString().trim();
        loginHelper.queryAccount(getActivity(), isDomestic(), phone, code, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The response can arrive after the activity was closed. Returning here keeps
                // getActivity() from being used for saving, setting a result or finishing.
                if (LoginHelper.isContextInvalid(getActivity())) {
                    return;
                }
                // The phone is saved before the result is set, so a caller that reads the stored
                // phone on return already sees the new value.
                LoginJsonParser.updateStoredPhone(getActivity(), phone);
                Intent data = new Intent();
                data.putExtra("ext_data", phone);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }

            @Override
            public void onError(Response<String> response) {
                // The same guard as onSuccess, so no toast is shown on a dead activity.
                if (LoginHelper.isContextInvalid(getActivity())) {
                    return;
                }
                // ErrorParser.parse turns the failed response into an object whose getMsg()
                // supplies the toast text.
                LoginToast.getInstance().showToast(getActivity(), ErrorParser.parse(response).getMsg());
            }
        });
    }
}
