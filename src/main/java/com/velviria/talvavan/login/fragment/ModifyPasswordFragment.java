/*
 * Password-change screen on the shared phone form. It adds new and confirm password fields,
 * filters what can be typed into them, and on save passes the SMS code and both passwords to a
 * LoginHelper. If LoginManager already holds a phone number, it is written into the hidden phone
 * field and shown as a line of text instead. onCreate creates the helper, and onViewCreated runs
 * the base setup before setupTitle and initViews, which need the views the base class bound.
 */
package com.velviria.talvavan.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.account.LoginHelper;
import com.velviria.talvavan.login.account.LoginUtils;
import com.velviria.talvavan.login.core.LoginManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码界面
 */
public class ModifyPasswordFragment extends AbstractLoginFragment {
    protected Button saveButton;

    protected View newPasswordLayout;
    protected EditText newPasswordEdit;
    protected ImageView newPasswordToggle;

    protected View confirmPasswordLayout;
    protected EditText confirmPasswordEdit;
    protected ImageView confirmPasswordToggle;
    protected boolean showPasswords = false;


    protected LoginHelper passwordHelper;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_modified_frag, container, false);
    }

    protected void initViews(View rootView) {
        // A stored phone fills phoneEdit, so getAccount can still read it while its row is hidden.
        String phon = LoginManager.getInstance().getPhone();
        TextView phontv = rootView.findViewById(R.id.tv_phone);
        if (!TextUtils.isEmpty(phon)) {
            phoneEdit.setText(phon);
            phoneLayout.setVisibility(View.GONE);
            phontv.setText("您的手机号为：" + phon);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phontv.setVisibility(View.GONE);
        }

        // Looks up the same id the base bound as confirmButton, so a click still reaches submit
        // through the base onClick.
        saveButton = rootView.findViewById(R.id.talvavan_login_confirm_btn);
        saveButton.setOnClickListener(this);
        saveButton.setText(R.string.talvavan_login_login_save);

        // Both password rows reuse one inner layout, so each field and toggle is found inside its
        // own container.
        newPasswordLayout = rootView.findViewById(R.id.talvavan_login_password_layout2);
        newPasswordEdit = newPasswordLayout.findViewById(R.id.talvavan_login_password_et);
        newPasswordToggle = newPasswordLayout.findViewById(R.id.talvavan_login_password_iv);
        newPasswordToggle.setOnClickListener(this);
        newPasswordEdit.setHint(R.string.talvavan_login_hint_password_3);

        confirmPasswordLayout = rootView.findViewById(R.id.talvavan_login_password_layout3);
        confirmPasswordEdit = confirmPasswordLayout.findViewById(R.id.talvavan_login_password_et);
        confirmPasswordToggle = confirmPasswordLayout.findViewById(R.id.talvavan_login_password_iv);
        confirmPasswordToggle.setOnClickListener(this);
        confirmPasswordEdit.setHint(R.string.talvavan_login_hint_password_4);

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 移除密码输入非法字符
                String str = newPasswordEdit.getText().toString();
                // Strips everything except ASCII letters and digits. Setting text here fires this
                // listener again, so the return ends this pass and the re-run applies the length
                // cap; e.g. typing "ab-c" becomes "abc" with the cursor at the end.
                String regEx = "[^a-zA-Z0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);
                String result = m.replaceAll("").trim();
                if (!str.equals(result)) {
                    newPasswordEdit.setText(result);
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                    return;
                }
                // 限制密码输入长度
                if (s.length() > 18) {
                    newPasswordEdit.setText(s.subSequence(0, 18));
                    newPasswordEdit.setSelection(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 移除密码输入非法字符
                String str = confirmPasswordEdit.getText().toString();
                // Same filter and 18-character cap as the new-password field.
                String regEx = "[^a-zA-Z0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);
                String result = m.replaceAll("").trim();
                if (!str.equals(result)) {
                    confirmPasswordEdit.setText(result);
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                    return;
                }
                // 限制密码输入长度
                if (s.length() > 18) {
                    confirmPasswordEdit.setText(s.subSequence(0, 18));
                    confirmPasswordEdit.setSelection(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void setupTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_modified_password_text);
    }

    @Override
    public void submit() {
        // Confirm clicks reach here through the base onClick.
        submitPasswordReset();
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        // Adds both password fields to the fields the base class hides.
        inputMethodManager.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
    }

    /**
     * One showPasswords flag drives both fields, so toggling either icon reveals or hides both.
     */
    public void updatePasswordIcon() {
        LoginUtils.updatePasswordVisibility(newPasswordEdit, newPasswordToggle, showPasswords);
        LoginUtils.updatePasswordVisibility(confirmPasswordEdit, confirmPasswordToggle, showPasswords);
    }

    protected void submitPasswordReset() {
        // Both passwords and the code are trimmed and passed to resetPassword; this method does no
        // comparison or validation itself.
        String firstPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        String code = verifyEdit.getText().toString().trim();
        passwordHelper.resetPassword(getActivity(), code, firstPassword, confirmPassword);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Either toggle flips the shared flag.
        if (view == confirmPasswordToggle || view == newPasswordToggle) {
            showPasswords = !showPasswords;
            updatePasswordIcon();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A helper separate from the base loginHelper handles the reset request.
        passwordHelper = new LoginHelper();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup binds phoneEdit and phoneLayout, which initViews uses.
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        initViews(view);
    }
}
