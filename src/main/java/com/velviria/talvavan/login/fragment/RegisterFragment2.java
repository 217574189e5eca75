/*
 * Registration screen built on AbstractLoginFragment's phone, verification-code and confirm
 * controls. It adds a password field with a visibility toggle, a terms checkbox and a button back
 * to the login screen. onViewCreated sets the title, sets the domestic flag and configures the
 * phone field to match. submit refuses to register until the checkbox is ticked, then passes the
 * account, code and password to loginHelper.
 */
package com.velviria.talvavan.login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.account.LoginStorage;
import com.velviria.talvavan.login.account.LoginUtils;
import com.velviria.talvavan.login.base.LoginToast;

import oms.mmc.common.UmengHelper;

public class RegisterFragment2 extends AbstractLoginFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Chooses between phone input with an area code and free text input. It is passed to
     * registerUser both as is and negated.
     */
    private boolean isDomestic;
    protected EditText passwordEdit;
    protected ImageView passwordToggle;
    protected CheckBox acceptCheck;
    protected TextView acceptText;
    protected Button otherAccountButton;
    protected View areaCodeDivider;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_register_frag, container, false);
    }

    /**
     * Uses phoneEdit, areaButton and confirmButton from the base class, which is why onViewCreated
     * calls super first. Domestic mode uses a phone keyboard and shows the area-code button and
     * divider. Otherwise the field takes plain text with its own hint, and both are hidden.
     */
    protected void initViews(View v, boolean isDomestic) {
        areaCodeDivider = v.findViewById(R.id.talvavan_login_phone_number_divider);
        confirmButton.setText(R.string.talvavan_login_login_regist);
        if (isDomestic) {
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            areaButton.setVisibility(View.VISIBLE);
            areaCodeDivider.setVisibility(View.VISIBLE);
        } else {
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneEdit.setHint(R.string.talvavan_login_hint_phone1);
            areaButton.setVisibility(View.GONE);
            areaCodeDivider.setVisibility(View.GONE);
        }
        passwordEdit = v.findViewById(R.id.talvavan_login_password_et);
        passwordToggle = v.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle.setOnClickListener(this);
        passwordEdit.setHint(R.string.talvavan_login_hint_password_2);
        acceptCheck = v.findViewById(R.id.talvavan_login_accept_ck);
        acceptCheck.setOnCheckedChangeListener(this);
        acceptText = v.findViewById(R.id.talvavan_login_accept_tv);
        acceptText.setOnClickListener(this);
        otherAccountButton = v.findViewById(R.id.talvavan_login_other_account_btn);
        otherAccountButton.setOnClickListener(this);
    }

    protected void setupTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_login_regist_text);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void submit() {
        if (!acceptCheck.isChecked()) {
            LoginToast.getInstance().show(getActivity(), R.string.talvavan_privacy_tip_txt);
        } else {
            submitRegister();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.talvavan_login_password_iv) {
            passwordVisible = !passwordVisible;
            togglePasswordVisibility();
        } else if (v.getId() == R.id.talvavan_login_other_account_btn) {
            if (loginService != null) {
                loginService.openLogin(getActivity());
                getActivity().finish();
            }
        } else if (v.getId() == R.id.talvavan_login_accept_tv) {
            if (loginService != null) {
                loginService.openPrivacy(getActivity());
            }
        }
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    /**
     * Trims all three inputs. The last two arguments are isDomestic and its inverse.
     */
    protected void submitRegister() {
        String account = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        loginHelper.registerUser(getActivity(), account, verifyEdit.getText().toString().trim(), password, isDomestic, !isDomestic);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        isDomestic = "CN".equalsIgnoreCase(LoginStorage.getCountryCode(getActivity()));
        isDomestic = true;
        initViews(view, isDomestic);
        UmengHelper.onEvent(getActivity(), "plug_enter_register");
    }

    /**
     * passwordVisible belongs to the base class. onClick flips it before calling this.
     */
    public void togglePasswordVisibility() {
        LoginUtils.setPasswordVisible(passwordEdit, passwordToggle, passwordVisible);
    }

    @Override
    public int getLoginType() {
        return 2;
    }
}
