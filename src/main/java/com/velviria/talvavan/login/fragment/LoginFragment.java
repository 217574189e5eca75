/*
 * Login screen built on the shared phone form, switching between a verification-code mode and a
 * password mode through the tab layout, plus WeChat, QQ and Weibo sign-in through
 * ThirdPartyLoginHelper. onViewCreated runs the base setup, reads the online login_hide_button
 * flag, builds the title bar and then calls initViews. initViews sets the default code mode and,
 * when the package manager is available, queries the device's country; an answer other than CN
 * flips the screen to password mode. directLogin holds the current mode and drives both
 * updateInputMode and how submitLogin picks its password field and account. Third-party results
 * arrive in onResult, which records analytics events and hands the user to LoginHelper.
 */
package com.velviria.talvavan.login.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.account.LoginHelper;
import com.velviria.talvavan.login.account.LoginStorage;
import com.velviria.talvavan.login.account.LoginUtils;
import com.velviria.talvavan.login.account.ThirdPartyLoginHelper;
import com.velviria.talvavan.login.http.LoginHttpApi;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.view.LogintabLayout;

import org.json.JSONObject;

import oms.mmc.common.OnlineParams;
import oms.mmc.common.UmengHelper;

/**
 * 登录界面
 */
public class LoginFragment extends AbstractLoginFragment implements ThirdPartyLoginHelper.ThirdLoginCallback, LogintabLayout.OnLoginWayChangeListener {
    // 应用图标
    protected ImageView appIcon;

    // 第三方登录
    protected FrameLayout otherLine;
    protected LinearLayout qqLayout;
    protected LinearLayout weiboLayout;
    protected LinearLayout wxLayout;

    protected ThirdPartyLoginHelper thirdPartyLoginHelper;

    // 直接登录、帐号登录
    protected LogintabLayout loginTab;

    // 直接登录
    protected boolean directLogin = false;

    // 密码
    protected View passwordLayout;
    protected EditText passwordEdit;
    protected ImageView passwordToggle;

    // 忘记密码
    protected Button forgotButton;

    /**
     * Set by each third-party login method and sent with the success analytics event.
     */
    private String loginWay = ""; //用来记录使用哪种方式登录的

    /**
     * Set from the online parameter in onViewCreated before setupTitle and initViews read it.
     */
    private boolean hideButton = false;


    /**
     * Only a code other than "CN" changes anything: the mode switches to password and the tab is
     * moved to match. Case is ignored, so "cn" also counts.
     */
    private void onCountryResolved(String countrycode) {
        boolean china = "CN".equalsIgnoreCase(countrycode);
        if (!china) {
            onLoginWayChanged(false);
            loginTab.switchToAccountLogin();
        }
    }

    private void detectCountry() {
        // A non-cancelable progress dialog blocks input until the position request answers; both
        // onSuccess and onError dismiss it while the activity is still valid.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle("请稍等...");
        pd.setCancelable(false);
        pd.show();
        LoginHttpApi.fetchPosition(getActivity(), new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // Once the activity is no longer valid, nothing here is touched.
                if (LoginHelper.isContextInvalid(getActivity())) {
                    return;
                }

                pd.dismiss();

                // A parse failure or a missing country_id is ignored and leaves the current mode;
                // a successful answer is also stored with the current time.
                try {
                    JSONObject json = new JSONObject(response.body());
                    String countryid = json.getString("country_id");
                    onCountryResolved(countryid);
                    LoginStorage.saveCountry(getActivity(), countryid, System.currentTimeMillis());
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (LoginHelper.isContextInvalid(getActivity())) {
                    return;
                }
                pd.dismiss();
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {
                // Cached responses take the same path as fresh ones.
                onSuccess(response);
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_login_frag, container, false);
    }

    /**
     * 初始化Views
     * @param rootView 根布局
     */
    protected void initViews(View rootView) {
        // confirmButton was bound by bindBaseViews during super.onViewCreated, so initViews must
        // run after that call.
        confirmButton.setText(R.string.talvavan_login_login_text);

        appIcon = rootView.findViewById(R.id.talvavan_login_app_icon_iv);

        loginTab = rootView.findViewById(R.id.talvavan_login_tab);
        loginTab.setWayChange(this);

        passwordLayout = rootView.findViewById(R.id.talvavan_login_password_layout);
        passwordEdit = rootView.findViewById(R.id.talvavan_login_password_et);
        passwordToggle = rootView.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle.setOnClickListener(this);

        forgotButton = rootView.findViewById(R.id.talvavan_login_forgot_btn);
        forgotButton.setOnClickListener(this);

        otherLine = rootView.findViewById(R.id.talvavan_login_other_line);
        wxLayout = rootView.findViewById(R.id.talvavan_login_other_wx_btn);
        wxLayout.setOnClickListener(this);
        qqLayout = rootView.findViewById(R.id.talvavan_login_other_qq_btn);
        qqLayout.setOnClickListener(this);
        weiboLayout = rootView.findViewById(R.id.talvavan_login_other_weibo_btn);
        weiboLayout.setOnClickListener(this);

        // The service flags decide which third-party buttons to hide. With all three off, the
        // whole row and its divider go; otherwise only the first false check in the else-if chain
        // hides a single button.
        if (loginService != null) {
            boolean hasPhone = loginService.isPhoneLoginEnabled(getActivity());
            boolean hasWechat = loginService.isThirdPartyLoginEnabled(getActivity());
            boolean hasHihgitPass = loginService.isThirdPartyLoginEnabled(getActivity());

            if (!hasPhone && !hasWechat && !hasHihgitPass) {
                otherLine.setVisibility(View.GONE);
                wxLayout.setVisibility(View.GONE);
                qqLayout.setVisibility(View.GONE);
                weiboLayout.setVisibility(View.GONE);
            } else if (!hasPhone) {
                wxLayout.setVisibility(View.GONE);
            } else if (!hasWechat) {
                qqLayout.setVisibility(View.GONE);
            } else if (!hasHihgitPass) {
                weiboLayout.setVisibility(View.GONE);
            }
        }

        // Starts in code mode: the tab is told the same state, and updateInputMode lays out the
        // fields for it.
        directLogin = true;
        loginTab.setDirectLogin(directLogin);
        updateInputMode();

        PackageManager manager = getActivity().getPackageManager();
        // Without a package manager, the icon is hidden and initViews returns here, so the
        // hideButton handling and the country lookup do not run.
        if (manager == null) {
            appIcon.setVisibility(View.GONE);
            return;
        }

        try {
            Drawable logo = manager.getApplicationIcon(getActivity().getPackageName());
            appIcon.setImageDrawable(logo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the online flag hides buttons, the forgot button is removed and the tab is moved to
        // the account option.
        if (hideButton) {
            forgotButton.setVisibility(View.GONE);
            loginTab.switchToAccountLogin();
        }

        detectCountry();
    }

    @Override
    public void onResult(ThirdUserInFo u) {
        // A null user means the third-party flow ended without a result, so only the waiting
        // dialog is closed.
        if (u == null) {
            loginHelper.dismissWaitingDialog();
            return;
        }

        // loginWay was set by whichever login method started this flow.
        UmengHelper.onEventPair(getActivity(), "plug_login_way", loginWay);
        UmengHelper.onEvent(getActivity(), "plug_login_success");
        loginHelper.loginWithThirdParty(getActivity(), u);
    }

    @Override
    public void onLoginWayChanged(boolean directLogin) {
        // Called by the tab when the user switches modes, and directly by onCountryResolved.
        this.directLogin = directLogin;
        updateInputMode();
    }

    protected void setupTitle() {
        // With hideButton, the first title action has an empty label and its click does nothing;
        // otherwise it opens the agreement through the service and closes the activity.
        String login = hideButton ? "" : getString(R.string.talvavan_login_login_regist_text);
        String tip = getString(R.string.talvavan_login_login_skip_text2);
        getTitleBar().setupTitle(login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hideButton) {
                    if (loginService != null)
                        loginService.openAgreement(getActivity());
                    getActivity().finish();
                }
            }
        }, tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second action logs out through the service when one exists, and closes the
                // activity either way.
                if (loginService != null)
                    loginService.onLogout(getActivity());
                getActivity().finish();
            }
        });
    }

    @Override
    public void submit() {
        submitLogin();
    }

    @Override
    protected void hideKeyboard() {
        // Adds the password field to the fields the base class hides.
        super.hideKeyboard();
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    protected void updateInputMode() {
        EditText editText;

        // Password mode: plain text input so non-numeric accounts can be typed, with the password
        // row shown and both code rows hidden.
        if (!directLogin) {
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneEdit.setHint(R.string.talvavan_login_hint_phone2);

            pictureLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.GONE);
            passwordEdit.setHint(R.string.talvavan_login_hint_password_1);
            editText = passwordEdit;
        } else {
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneEdit.setHint(R.string.talvavan_login_hint_phone);
            // Code mode shows the picture row only when a challenge is already up, so switching
            // tabs keeps it.
            if (imageVerifyShown)
                pictureLayout.setVisibility(View.VISIBLE);
            else
                pictureLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.VISIBLE);
            verifyEdit.setHint(R.string.talvavan_login_hint_quick_number);
            editText = verifyEdit;
        }

        // The field the new mode uses is cleared, so text never carries across modes.
        editText.setText("");
        updatePasswordIcon();
    }

    protected void loginWithWechat() {
        // Sets the analytics label and shows the waiting dialog before starting the flow; onResult
        // closes the dialog when the result is null.
        loginWay = "微信";
        loginHelper.showWaitingDialog(getActivity());
        thirdPartyLoginHelper.loginWechat(getActivity(), this);
    }

    @Override
    public int getLoginType() {
        // Same type as the base, so code requests skip the account-status check.
        return 1;
    }

    @Override
    public void onClick(View view) {
        // The base handles shared views first; this chain then matches only this screen's own
        // views.
        super.onClick(view);
        if (view == passwordToggle) {
            passwordVisible = !passwordVisible;
            updatePasswordIcon();
        } else if (view.getId() == R.id.talvavan_login_forgot_btn) {
            hideKeyboard();

            AlertDialog.Builder all = new AlertDialog.Builder(getActivity());
            all.setTitle(R.string.talvavan_login_login_tip_title);
            all.setItems(getResources().getStringArray(R.array.talvavan_forgot_pass_array), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        if (loginService != null)
                            loginService.openRegister(getActivity());
                    } else {
                        if (loginService != null)
                            loginService.openForgotPassword(getActivity());
                    }
                }
            });
            all.show();
        }  else if (view == wxLayout) {
            loginWithWechat();
        } else if (view == qqLayout) {
            loginWithQq();
        } else if (view == weiboLayout) {
            loginWithWeibo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String hideButtonStr = OnlineParams.getInstance().getParam(getActivity(), "login_hide_button", "false");
        if ("true".equals(hideButtonStr)) {
            hideButton = true;
        }

        setupTitle();

        thirdPartyLoginHelper = new ThirdPartyLoginHelper();

        initViews(view);
    }

    protected void loginWithQq() {
        loginWay = "QQ";
        loginHelper.showWaitingDialog(getActivity());
        thirdPartyLoginHelper.loginQQ(getActivity(), this);
    }

    protected void loginWithWeibo() {
        loginWay = "微博";
        loginHelper.showWaitingDialog(getActivity());
        thirdPartyLoginHelper.loginWeibo(getActivity(), this);
    }

    protected void submitLogin() {
        String password;
        String account;

        if (!directLogin) {
            password = passwordEdit.getText().toString().trim();
            account = getAccount();
            if(account.contains("@") && account.contains(".")){
                account = getPhoneInput();
            }
        } else {
            // Code mode sends the typed SMS code in the password argument; directLogin is passed
            // along with it.
            password = verifyEdit.getText().toString().trim();
            account = getAccount();
        }

        loginHelper.loginByAccount(getActivity(), account, password, isDomestic(), directLogin);
    }

    public void updatePasswordIcon() {
        // Applies the shared passwordVisible flag to the password field and its toggle icon.
        LoginUtils.updatePasswordVisibility(passwordEdit, passwordToggle, passwordVisible);
    }
}
