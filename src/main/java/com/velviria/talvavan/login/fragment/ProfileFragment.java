/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday, gender, work,
 * marriage, phone and password rows. onViewCreated reads the save-mode flag from the arguments,
 * builds the title bar and rows, renders any cached user info through onUserInfo, and, depending
 * on the mode, fetches fresh info from LoginHelper. Each edit from a dialog or the date popup
 * changes the shared userInfo and calls saveUserInfo, which passes this fragment as the callback.
 * In save mode the screen is a fill-in step that blocks exit until the profile is complete. A
 * snapshot taken at start is compared in onDestroy, and a broadcast is sent when anything changed.
 */
package com.velviria.talvavan.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavan.pay.ToastUtil;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.account.AuthHelper;
import com.velviria.talvavan.login.account.LoginHelper;
import com.velviria.talvavan.login.account.LoginUtils;
import com.velviria.talvavan.login.base.BaseFragment;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.core.LoginService;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginHttpApi;
import com.velviria.talvavan.login.view.EditNickNameView;
import com.mob.tools.gui.AsyncImageView;

import java.io.File;
import java.util.Calendar;

import oms.mmc.common.UmengHelper;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

/**
 * Listens for row clicks, avatar results from AuthHelper, user info results from LoginHelper and
 * date picks from the lunar popup, and all four paths work on the userInfo field.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener,
        AuthHelper.AuthCallback, LoginHelper.UserInfoCallback, LunarDateTimeView.DateSetListener {

    /**
     * Suffix appended to the formatted birthday. It is loaded in initViews, so it is set before
     * onViewCreated first calls onUserInfo.
     */
    protected String hourUnit;

    protected View nickNameLayout, birthdayLayout, sexLayout, workLayout, marryLayout, phoneLayout, passwordLayout;
    protected LinearLayout iconLayout;
    protected AsyncImageView avatarView;
    protected TextView nickNameView, nickTitleView;
    protected TextView birthdayView, birthdayTitleView;
    protected TextView sexView, sexTitleView;
    protected TextView workView, workTitleView;
    protected TextView marryView, marryTitleView;
    protected TextView phoneView, phoneTitleView;
    protected TextView passwordView, passwordTitleView;
    protected Button quitButton;
    protected LunarDatePopup bottomPopup;

    protected AuthHelper authHelper;
    protected LoginHelper userInfoManager;

    /**
     * userInfo is the working copy that edits change and onUserInfo replaces. originalUserInfo is
     * a clone taken once in onViewCreated and is only read in onDestroy.
     */
    protected TalvavanUserInFo userInfo, originalUserInfo;
    protected LoginService loginRouter;

    /**
     * Read from the "ext_data" argument. True gives the fill-in flow, with a Save button, red
     * required markers and a guarded exit. False gives the plain profile view, whose bottom button
     * logs out.
     */
    protected boolean saveMode;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_profile_frag, container, false);
    }

    /**
     * Binds every row, gives it a title and registers this fragment for clicks. The birthday, sex,
     * work, marry, phone and password rows reuse one row layout, so their title and content views
     * are looked up inside each row container by the same ids, not from the root. saveMode must
     * already be set, because the button text and the logout area depend on it.
     */
    protected void initViews(View v) {
        hourUnit = getString(R.string.oms_mmc_hour);
        v.findViewById(R.id.talvavan_profile_logout_btn).setOnClickListener(this); // 个人中心
        // 头像
        iconLayout = v.findViewById(R.id.talvavan_profile_icon_layout);
        iconLayout.setOnClickListener(this);
        avatarView = v.findViewById(R.id.talvavan_profile_icon_iv);
        // Corner radius of 20dp, converted to pixels for the current screen density.
        avatarView.setRound(DensityUtil.dip2px(getActivity(), 20.0F));
        // 昵称
        nickNameLayout = v.findViewById(R.id.talvavan_profile_nick_name_layout);
        nickNameLayout.setOnClickListener(this);
        nickTitleView = v.findViewById(R.id.talvavan_profile_nick_title_tv);
        nickTitleView.setText(R.string.talvavan_profile_avatar_text2);
        nickNameView = v.findViewById(R.id.talvavan_profile_nick_name_tv);
        // 生日
        birthdayLayout = v.findViewById(R.id.talvavan_profile_birthday_layout);
        birthdayLayout.setOnClickListener(this);
        birthdayTitleView = birthdayLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        birthdayTitleView.setText(R.string.talvavan_profile_avatar_text3);
        birthdayView = birthdayLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        // 性别
        sexLayout = v.findViewById(R.id.talvavan_profile_sex_layout);
        sexLayout.setOnClickListener(this);
        sexTitleView = sexLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        sexTitleView.setText(R.string.talvavan_profile_avatar_text4);
        sexView = sexLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        // 职业
        workLayout = v.findViewById(R.id.talvavan_profile_work_layout);
        workLayout.setOnClickListener(this);
        workTitleView = workLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        workTitleView.setText(R.string.talvavan_profile_avatar_text5);
        workView = workLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        // 婚姻
        marryLayout = v.findViewById(R.id.talvavan_profile_marry_layout);
        marryLayout.setOnClickListener(this);
        marryTitleView = marryLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        marryTitleView.setText(R.string.talvavan_profile_avatar_text6);
        marryView = marryLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        // 手机号码
        phoneLayout = v.findViewById(R.id.talvavan_profile_phone_layout);
        phoneLayout.setOnClickListener(this);
        phoneTitleView = phoneLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        phoneTitleView.setText(R.string.talvavan_profile_avatar_text7);
        phoneView = phoneLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        phoneView.setText(R.string.talvavan_login_hint_phone_9);

        // 密码设置
        passwordLayout = v.findViewById(R.id.talvavan_profile_password_layout);
        passwordLayout.setOnClickListener(this);
        passwordTitleView = passwordLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        passwordTitleView.setText(R.string.talvavan_profile_avatar_text8);
        passwordView = passwordLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        passwordView.setText("");
        // 退出/完成
        quitButton = v.findViewById(R.id.talvavan_profile_quit_btn);
        quitButton.setOnClickListener(this);
        // Save mode turns the bottom button into Save and hides the separate user-center entry
        // area.
        if (saveMode) {
            quitButton.setText(R.string.talvavan_login_login_save);
            v.findViewById(R.id.talvavan_profile_logout_layout).setVisibility(View.GONE);
        } else {
            quitButton.setText(R.string.talvavan_login_login_quit_text);
        }
        // The popup reports the chosen date back through onDateSet, because this fragment is
        // passed as its listener.
        bottomPopup = new LunarDatePopup(getActivity(), this);
    }

    /**
     * Appends the marker to the string resource and colours only the appended characters red.
     * Example: a 2-character title plus the 4-character "(必填)" gives length 6, with the span
     * covering indices 2 to 6.
     */
    public SpannableStringBuilder buildHintText(int rid, String required) {
        String text = getString(rid);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.append(required);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The span range is counted back from the end, so it stays correct whatever the length of
        // the title text.
        builder.setSpan(span, builder.length() - required.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onUserInfo(TalvavanUserInFo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            // The first non-null info in save mode sends one type 3 broadcast with the phone.
            // profileSynced stops later refreshes, such as those after each save, from sending it
            // again.
            if (saveMode && !profileSynced) { // 第一次启动，数据同步
                sendProfileBroadcast();
                profileSynced = true;
            }
            String head = userInfo.getAvatar();
            // An empty avatar URL leaves the image view as it is.
            if (!TextUtils.isEmpty(head)) {
                avatarView.execute(head, R.drawable.talvavan_login_user_img, R.drawable.talvavan_login_user_img);
            }
            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                nickNameView.setText(userInfo.getNickName());
            } else {
                if (saveMode) {
                    nickTitleView.setText(buildHintText(R.string.talvavan_profile_avatar_text2, "(必填)"));
                }
                nickNameView.setText("点击填写昵称");
            }
            String phone = userInfo.getPhone();
            // Keeps the first three and the last four characters and puts XXXX between them.
            // Example: 12345678901 becomes 123XXXX8901. All middle characters are dropped, however
            // many there are.
            if (!LoginUtils.isEmpty(phone)) {
                int start = 0;
                int end = 3;
                String prefix = phone.substring(start, end);
                String mask = "XXXX"; // 屏蔽
                // mask.length() doubles as the count of trailing characters kept, which is 4.
                String left = phone.substring(phone.length() - mask.length(), phone.length());
                phoneView.setText(prefix + mask + left);
            } else {
                int codeColor = getResources().getColor(R.color.talvavan_login_profile_content_color);
                phoneView.setTextColor(codeColor);
                phoneView.setText(R.string.talvavan_login_hint_phone_9);
            }

            // 0 means no birthday. Values are in seconds, as written by onDateSet.
            long birthday = userInfo.getBirthday();
            // The formatted text is only used in the non-zero branch. A zero birthday shows a
            // prompt instead.
            String formatBirthdayText = LoginUtils.formatBirthday(birthday, userInfo.getTimezone());
            if (birthday != 0) {
                birthdayView.setText(formatBirthdayText + hourUnit);
            } else {
                if (saveMode) {
                    birthdayTitleView.setText(buildHintText(R.string.talvavan_profile_avatar_text3, "(必选)"));
                }
                birthdayView.setText("点击选择");
            }

            int genderIndex = userInfo.getGender();
            // Any gender other than 2 indexes the sex array directly, so 0 and 1 pick its first
            // two entries.
            if (genderIndex != 2) {
                String[] sexs = getResources().getStringArray(R.array.talvavan_login_sex_array);
                sexView.setText(sexs[genderIndex]);
            } else {
                if (saveMode) {
                    sexTitleView.setText(buildHintText(R.string.talvavan_profile_avatar_text4, "(必选)"));
                }
                sexView.setText("点击选择");
            }

            int indexWork = userInfo.getWorkStatus();
            if (indexWork != 0) {
                String[] works = getResources().getStringArray(R.array.talvavan_login_work_array);
                // Work status is stored one-based so that 0 can mean unset. Status 1 shows the
                // array's first entry.
                workView.setText(works[indexWork - 1]);
            } else {
                workView.setText("点击选择");
            }

            int marryIndex = userInfo.getMarried();
            // Marriage values index the array directly, and only 3 is treated as unset.
            if (marryIndex != 3) {
                String[] marrys = getResources().getStringArray(R.array.talvavan_login_marry_array);
                marryView.setText(marrys[marryIndex]);
            } else {
                marryView.setText("点击选择");
            }

            userInfo.getPasswordState();
        }
    }

    /**
     * Guards the one-time type 3 broadcast in onUserInfo across repeated info callbacks.
     */
    private boolean profileSynced = false; // 数据同步只需要一次

    @Override
    public void uploadAvatar(final String avatarPath) {
        String phone = userInfo.getPhone();
        if (userInfo != null && !LoginUtils.isEmpty(phone)) {
            phone.startsWith("00");
        }
        userInfoManager.showWaitingDialog(getActivity());
        userInfoManager.uploadAvatar(getActivity(), new File(avatarPath), new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                userInfoManager.dismissWaitingDialog();
                Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
                if (bitmap != null) {
                    avatarView.setBitmap(bitmap);
                }
                // This reload has an empty callback, so the rows are not redrawn from its result.
                userInfoManager.loadUserInfo(getActivity(), new LoginHelper.UserInfoCallback() {
                    @Override
                    public void onUserInfo(TalvavanUserInFo userInfo) {
                    }
                });
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                userInfoManager.dismissWaitingDialog();
                ToastUtil.show(getActivity(), com.lzy.okgo.utils.ErrorParser.parse(response).getMsg());
            }
        });
    }

    @Override
    public void onDateSet(LunarDateTimeView view, int flag, int year, int month, int day, int hour, String hanar) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, 0);
        final long birthday = calendar.getTimeInMillis() / 1000;
        userInfo.setBirthday(birthday);
        userInfo.setTimezone(LoginUtils.getTimezone());
        saveUserInfo();
    }

    /**
     * The title depends on the mode. In save mode the back arrow goes through tryExit's
     * completeness check; otherwise it just finishes the activity.
     */
    protected void initTitleBar(boolean isWriteProfile) {
        if (isWriteProfile) {
            getTitleBar().setTitle(R.string.talvavan_login_login_write_profile);
        } else {
            getTitleBar().setTitle(R.string.talvavan_login_login_user_profile);
        }

        getTitleBar().getLeftBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveMode) {
                    tryExit();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * index picks the field: 0 is gender, 1 is work status and 2 is marriage. The preselection
     * maps unset sentinels to the first choice and clamps out-of-range values. A pick is stored
     * back, adding 1 for work status. Example: work status 3 preselects item 2, and choosing item
     * 4 stores 5.
     */
    protected void showOptionDialog(final String[] data, final int index) {
        int selectIndex = 0;
        switch (index) {
            case 0:
                int sex = userInfo.getGender() == 2 ? 0 : userInfo.getGender();
                // Gender 2 was already mapped to 0 above, so only values outside 0 to 2 fall back
                // to 2 here.
                selectIndex = sex >= 0 && sex <= 2 ? sex : 2;
                break;
            case 1:
                selectIndex = userInfo.getWorkStatus() == 0 ? 0 : userInfo.getWorkStatus() - 1;
                // Clamps to 0..7, so any value above 7 or below 0 preselects the first item.
                selectIndex = selectIndex > 7 ? 0 : selectIndex < 0 ? 0 : selectIndex;// 0未填
                break;
            case 2:
                selectIndex = userInfo.getMarried() == 3 ? 0 : userInfo.getMarried();
                // Values outside 0 to 3 fall back to 3.
                selectIndex = selectIndex >= 0 && selectIndex <= 3 ? selectIndex : 3;
                break;
            default:
                break;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setSingleChoiceItems(data, selectIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (index) {
                    case 0:
                        userInfo.setGender(which);
                        saveUserInfo();
                        UmengHelper.onEvent(getActivity(), "plug_change_userInfo", "修改性别");
                        break;
                    case 1:
                        userInfo.setWorkStatus(which + 1);
                        saveUserInfo();
                        UmengHelper.onEvent(getActivity(), "plug_change_userInfo", "修改工作状态");
                        break;
                    case 2:
                        userInfo.setMarried(which);
                        saveUserInfo();
                        UmengHelper.onEvent(getActivity(), "plug_change_userInfo", "修改婚姻状态");
                        break;
                    default:
                        break;
                }
                // Dismisses for every index, including an unknown one that saves nothing.
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginRouter = LoginManager.getInstance().getLoginService();
        Bundle args = getArguments();
        saveMode = args.getBoolean("ext_data");

        initTitleBar(saveMode);
        initViews(view);
        // This local shadows the field. onUserInfo assigns the field from it.
        TalvavanUserInFo userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo != null) {
            try {
                originalUserInfo = userInfo.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            onUserInfo(userInfo);
        }
        //拿到个人中心数据
        if (!saveMode) {
            fetchUserInfo();
        }
        //填写资料的情况
        if (saveMode) {
            if (userInfo == null) {
                fetchUserInfo();
            }
        }
    }

    /**
     * Results come back through onUserInfo, since this fragment is the callback.
     */
    protected void fetchUserInfo() {
        //拿到个人中心的信息
        userInfoManager.loadUserInfo(getActivity(), this);
    }

    @Override
    public boolean onBackPressed() {
        return tryExit();
    }

    /**
     * Type 3 broadcast carrying the phone, delivered only inside this app's package because of
     * setPackage.
     */
    protected void sendProfileBroadcast() {
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", getActivity().getPackageName());
        intent.putExtra("talvavan_login_type", 3);
        intent.putExtra("phone", userInfo.getPhone());
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    /**
     * Type 4 broadcast with only the package extra. It is sent when save mode completes and from
     * onDestroy after edits.
     */
    private void sendLogoutBroadcast() {
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", getActivity().getPackageName());
        intent.putExtra("talvavan_login_type", 4);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Prefills the current nickname. A name that passes LoginUtils.isNickNameValid is stored and
     * saved, and the keyboard is hidden. An invalid name only shows a hint toast and leaves
     * userInfo unchanged.
     */
    protected void showNickNameDialog() {
        final EditNickNameView editView = new EditNickNameView(getActivity());
        editView.setName(userInfo.getNickName());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.talvavan_profile_nick_name_hint2);
        dialogBuilder.setView(editView);
        dialogBuilder.setPositiveButton(R.string.oms_mmc_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nickName = editView.getName();
                if (LoginUtils.isNickNameValid(nickName)) {
                    userInfo.setNickName(nickName);
                    saveUserInfo();
                    dialog.dismiss();
                    editView.hideSoftInput();
                    UmengHelper.onEvent(getActivity(), "plug_change_userInfo", "修改昵称");
                } else {
                    LoginToast.getInstance().show(getActivity(), R.string.talvavan_profile_nick_name_hint3);
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.oms_mmc_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editView.hideSoftInput();
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Sends the whole working copy, not just the field that changed, with this fragment as the
     * callback.
     */
    protected void saveUserInfo() {
        userInfoManager.updateUserInfo(getActivity(), userInfo, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to AuthHelper's permission helper after the default handling.
        authHelper.getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Always returns true, so the back press is consumed in every branch. With no info loaded it
     * just finishes. In save mode an incomplete profile shows a toast and stays. In save mode a
     * complete profile sends the type 4 broadcast before finishing.
     */
    protected boolean tryExit() {  // 返回按钮点击
        if (userInfo == null) {
            getActivity().finish();
            return true;
        }
        if (saveMode && LoginUtils.isProfileIncomplete(userInfo)) {
            LoginToast.getInstance().show(getActivity(), R.string.talvavan_login_change_info_tip);
            return true;
        } else if (saveMode) { // 完成的时候
            sendLogoutBroadcast();
        }
        getActivity().finish();
        return true;
    }

    /**
     * Builds the user-center address from the sandbox or live base, chosen by
     * LoginHttpApi.enabled. It appends the access token and channel, adds a debug flag when
     * Logger.DEBUG is set, and passes the result to the login service's showOpeningWebPageHint.
     */
    private void openUserCenter() {
        String url = LoginHttpApi.enabled ? "https://sandbox-user-center.example/#/user/login?token=" : "https://user-center.example/#/user/login?token=";
        url += LoginManager.getInstance().getAccessToken() + "&channel=user_app";
        if (Logger.DEBUG) {
            url += "&isDebug=true";
        }
        LoginManager.getInstance().getLoginService().showOpeningWebPageHint(getActivity(), url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 45678 matches the request code that onClick uses to open login when there is no phone.
        // The result's "ext_data" phone only updates the local copy and the label, without calling
        // saveUserInfo. Every other result goes to AuthHelper.
        if (requestCode == 45678 && resultCode == Activity.RESULT_OK) {
            String phone = data.getStringExtra("ext_data");
            if (!TextUtils.isEmpty(phone)) {
                userInfo.setPhone(phone);
                phoneView.setText(phone);
            }
        } else {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (userInfo == null) {
            return;
        }
        String[] data;
        if (v == nickNameLayout) {
            showNickNameDialog();
        } else if (v == birthdayLayout) {
            bottomPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == sexLayout) {
            data = getResources().getStringArray(R.array.talvavan_login_sex_array);
            showOptionDialog(data, 0);
        } else if (v == workLayout) {
            data = getResources().getStringArray(R.array.talvavan_login_work_array);
            showOptionDialog(data, 1);
        } else if (v == marryLayout) {
            data = getResources().getStringArray(R.array.talvavan_login_marry_array);
            showOptionDialog(data, 2);
        } else if (v == phoneLayout) {
            String phone = userInfo.getPhone();
            if (LoginUtils.isEmpty(phone)) {
                if (loginRouter != null) {
                    loginRouter.openLoginForResult(getActivity(), true, 45678);
                }
            } else {
                openUserCenter();
            }
        } else if (v == passwordLayout) {
            if (loginRouter != null) {
                loginRouter.openChangePassword(getActivity());
            }
        } else if (v == iconLayout) {
            authHelper.pickAvatar();
        } else if (v == quitButton) {
            if (saveMode) {
                tryExit();
            } else {
                UmengHelper.onEvent(getActivity(), "plug_login_exit");
                LoginManager.getInstance().logout(getActivity());
                getActivity().finish();
            }
        } else if (v.getId() == R.id.talvavan_profile_logout_btn) {
            openUserCenter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authHelper = new AuthHelper(getActivity());
        authHelper.setFragment(this);
        authHelper.setAuthCallback(this);
        userInfoManager = new LoginHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (originalUserInfo == null) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        if (!originalUserInfo.equals(userInfo)) {
            sendLogoutBroadcast();
        }
    }
}
