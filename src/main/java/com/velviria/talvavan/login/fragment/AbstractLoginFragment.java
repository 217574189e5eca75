/*
 * Shared base for the phone-based login screens. It binds the phone, picture-code, SMS-code and
 * confirm views from the subclass layout and tracks the selected country through three parallel
 * resource arrays. It routes clicks to a country popup, a verification-code request or the
 * subclass's submit(). onViewCreated must run before any click handling, because it loads the
 * arrays that bindBaseViews reads and creates the popup, list and 60-second countdown used later.
 * Verification requests go through LoginHelper, which answers through onSmsSent or onImageLoaded;
 * once a picture challenge has loaded, later requests include its token and the typed code.
 */
package com.velviria.talvavan.login.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.account.LoginHelper;
import com.velviria.talvavan.login.base.BaseFragment;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.core.LoginService;
import com.velviria.talvavan.login.validate.LoginValidator;
import com.velviria.talvavan.login.view.CountryListView;

/**
 * 登录注册抽象类
 */
public abstract class AbstractLoginFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoginHelper.ImageCallback {
    /**
     * Fetched from LoginManager in onViewCreated; subclasses null-check it before each use.
     */
    protected LoginService loginService;

    /**
     * Created in onCreate, so it exists before any view callback uses it.
     */
    protected LoginHelper loginHelper;

    // 软键盘
    protected InputMethodManager inputMethodManager;

    /**
     * Parallel arrays loaded from resources in onViewCreated: index i of each describes the same
     * country, and selectedCountryIndex indexes all three.
     */
    protected String[] countryNames;
    protected int[] countryCodes;
    protected String[] countryShowNames;

    protected ScrollView scrollView;

    // 国家铺底
    protected PopupWindow countryPopup;
    protected CountryListView countryListView;

    // 当前国家
    protected int selectedCountryIndex;
    /**
     * Kept equal to countryCodes[selectedCountryIndex]; onViewCreated and onItemClick always set
     * the two together.
     */
    protected int selectedCountryCode;

    // 窗口大小
    protected Point screenSize;

    // 当前帐号
    protected View phoneLayout;
    protected Button areaButton;
    protected EditText phoneEdit;

    // 图片验证码
    protected View pictureLayout;
    protected EditText pictureEdit;
    protected ImageView pictureImage;
    /**
     * Token delivered with the last picture challenge; once imageVerifyShown is true it is sent
     * together with the typed picture code.
     */
    protected String imageToken;

    // 验证码
    protected View verifyLayout;
    protected Button verifyButton;
    protected EditText verifyEdit;
    /**
     * Recreated on every onViewCreated, started by onSmsSent and cancelled in onDestroy.
     */
    protected CountDownTimer countDownTimer;

    // 确定按钮
    protected Button confirmButton;

    // 显示密码
    protected boolean passwordVisible = false;

    // 图片验证码
    protected boolean imageVerifyShown = false;


    /**
     * Must run after countryShowNames and selectedCountryIndex are set, because it writes the
     * current country's label onto areaButton. Child views are looked up inside their own
     * containers, and the picture row starts hidden until a challenge image arrives.
     */
    protected void bindBaseViews(View rootView) {
        scrollView = rootView.findViewById(R.id.talvavan_login_scroller_view);

        phoneLayout = rootView.findViewById(R.id.talvavan_login_phone_number_layout);
        phoneEdit = phoneLayout.findViewById(R.id.talvavan_login_phone_number_et);
        areaButton = phoneLayout.findViewById(R.id.talvavan_login_phone_number_area_btn);
        areaButton.setOnClickListener(this);
        areaButton.setText(countryShowNames[selectedCountryIndex]);

        pictureLayout = rootView.findViewById(R.id.talvavan_login_pic_layout);
        pictureLayout.setVisibility(View.GONE);
        pictureEdit = pictureLayout.findViewById(R.id.talvavan_login_picture_number_et);
        pictureImage = pictureLayout.findViewById(R.id.talvavan_login_picture_number_iv);
        pictureImage.setOnClickListener(this);

        verifyLayout = rootView.findViewById(R.id.talvavan_login_virfy_number_layout);
        verifyEdit = verifyLayout.findViewById(R.id.talvavan_login_virfy_number_et);
        verifyButton = verifyLayout.findViewById(R.id.talvavan_login_virfy_number_btn);
        // The send button starts active; the countdown disables it while running and onFinish
        // restores it.
        verifyButton.setClickable(true);
        verifyButton.setEnabled(true);
        verifyButton.setOnClickListener(this);

        confirmButton = rootView.findViewById(R.id.talvavan_login_confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 提交
     */
    public abstract void submit();

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        // The service is looked up on first use and cached; if it is still unavailable, nothing is
        // hidden.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager == null) {
            return;
        }
        // Each input field is handled in turn, whichever one holds focus; subclasses add their own
        // fields after calling this.
        inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(verifyEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(pictureEdit.getWindowToken(), 0);
    }

    /**
     * 获取登录方式
     *
     * @return 登录方式类型
     */
    public int getLoginType() {
        // Type 1 makes requestVerifyCode skip the account-status check; subclasses override this
        // to choose another flow.
        return 1;
    }

    /**
     * 是否是国内手机号
     *
     * @return true 是国内。否则为国外
     */
    public boolean isDomestic() {
        // Index 0 of the country arrays is the domestic entry.
        return selectedCountryIndex == 0;
    }

    /**
     * 获取国家区域码
     *
     * @return 区域码
     */
    public String getCountryCode() {
        // Builds the international prefix by prepending two zeros, e.g. a selected code of 44
        // gives "0044".
        return "00" + String.valueOf(selectedCountryCode);
    }

    /**
     * 获取当前输入的手机号
     *
     * @return 手机号
     */
    public String getPhoneInput() {
        return phoneEdit.getText().toString().trim();
    }

    /**
     * 获取当前帐号
     *
     * @return 帐号
     */
    public String getAccount() {
        // Domestic numbers are returned bare, and others get the prefix: code 44 with input 7700
        // yields "00447700".
        String account;
        if (isDomestic()) {
            account = getPhoneInput();
        } else {
            account = getCountryCode() + getPhoneInput();
        }
        return account;
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        // Passes on the subclass's login type, so an override of getLoginType chooses the flow.
        requestVerifyCode(getLoginType());
    }

    @Override
    public void onSmsSent() {
        // Callback from the LoginHelper.ImageCallback given to updateAccount; starting the timer
        // locks the send button for 60 seconds.
        countDownTimer.start();
        LoginToast.getInstance().show(getActivity(), R.string.talvavan_login_hint_password_7);
    }

    @Override
    public void onImageLoaded(Bitmap b, String token) {
        // Shows the picture challenge and sets imageVerifyShown, so every later requestVerifyCode
        // takes the branch that sends imageToken with the typed code.
        pictureLayout.setVisibility(View.VISIBLE);
        pictureImage.setImageBitmap(b);
        imageVerifyShown = true;
        imageToken = token;
        LoginToast.getInstance().show(getActivity(), R.string.talvavan_login_hint_quick_number3);
    }

    /**
     * 请求验证码
     *
     * @param type 验证方式
     */
    protected void requestVerifyCode(int type) {
        // With no picture challenge showing, type 1 calls updateAccount directly with no token or
        // code, and other types check the account status first.
        if (!imageVerifyShown) {
            if (type == 1) {
                loginHelper.updateAccount(getActivity(), null, null, getAccount(), isDomestic(), this);
            } else {
                // 先检查帐号状态，再按验证方式决定是否继续发送
                loginHelper.checkStatus(getActivity(), getAccount(), new LoginHelper.BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        LoginToast toast = LoginToast.getInstance();
                        // Types 2 and 4 stop with a toast when the result is true, and type 3
                        // stops when it is false. Any other type, or a result that passes, falls
                        // through to the send.
                        if (type == 2) {
                            if (result) {
                                toast.show(getActivity(), R.string.talvavan_login_hint_register_fail);
                                return;
                            }
                        } else if (type == 3) {
                            if (!result) {
                                toast.show(getActivity(), R.string.talvavan_login_hint_register_fail2);
                                return;
                            }
                        } else if (type == 4) {
                            if (result) {
                                toast.show(getActivity(), R.string.talvavan_login_hint_register_fail3);
                                return;
                            }
                        }
                        // The outer instance is passed as the callback, because `this` here is the
                        // anonymous BooleanCallback.
                        loginHelper.updateAccount(getActivity(), null, null, getAccount(), isDomestic(), AbstractLoginFragment.this);
                    }
                });
            }
        } else {
            // With a challenge showing, both the phone number and the typed picture code must pass
            // validation before the request is resent with imageToken; otherwise nothing is sent.
            String code = pictureEdit.getText().toString().trim();
            if (LoginValidator.checkPhone(getActivity(), isDomestic(), getAccount()) && LoginValidator.checkPasswordNotEmpty(getActivity(), code)) {
                loginHelper.updateAccount(getActivity(), imageToken, code, getAccount(), isDomestic(), this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each matched click hides the keyboard first; subclasses call super and then handle their
        // own views, so views not matched here fall through.
        if (view == areaButton) {
            hideKeyboard();
            // The popup sits at the bottom of the window, anchored to the scroll view, at the
            // half-screen height set in onViewCreated.
            countryPopup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
        } else if (view == verifyButton) {
            hideKeyboard();
            sendVerifyCode();
        } else if (view == confirmButton) {
            hideKeyboard();
            submit();
        } else if (view == pictureImage) {
            hideKeyboard();
            // Clears the previously typed code before fetching a new image, so text typed for the
            // old image is not reused.
            pictureEdit.setText("");
            loginHelper.fetchData(getActivity(), this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHelper = new LoginHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null if no view was ever created for this fragment.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes all three country arrays, which relies on the list showing
        // countryNames in array order.
        selectedCountryIndex = i;
        selectedCountryCode = countryCodes[selectedCountryIndex];
        areaButton.setText(countryShowNames[i]);
        countryPopup.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginService = LoginManager.getInstance().getLoginService();

        countryNames = getActivity().getResources().getStringArray(R.array.talvavan_login_country_array);
        countryCodes = getActivity().getResources().getIntArray(R.array.talvavan_login_country_num_array);
        countryShowNames = getActivity().getResources().getStringArray(R.array.talvavan_login_country_show_array);

        // Each new view resets the selection to the first, domestic entry.
        selectedCountryIndex = 0;
        selectedCountryCode = countryCodes[selectedCountryIndex];

        // Binding comes after the arrays are loaded, because bindBaseViews reads countryShowNames.
        bindBaseViews(view);

        // The popup and list survive view re-creation; only the first pass measures the display
        // and sizes the popup to half its height, e.g. a display 1920 px tall gives 960.
        if (countryPopup == null) {
            screenSize = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
            countryPopup = new PopupWindow();
            countryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            countryPopup.setHeight((int) (screenSize.y * 0.5f));
            // A transparent background, combined with focusable and outside-touchable, lets a
            // touch outside the popup dismiss it.
            countryPopup.setBackgroundDrawable(new ColorDrawable(0));
            countryPopup.setFocusable(true);
            countryPopup.setOutsideTouchable(true);
        }

        if (countryListView == null)
            countryListView = new CountryListView(getActivity());
        // The listener and items are set again each time, so a reused list points at this fragment
        // and the freshly loaded names.
        countryListView.setItemClick(this);
        countryListView.setItems(countryNames);
        countryPopup.setContentView(countryListView);

        // A 60-second countdown that ticks once a second; each tick shows the whole seconds left,
        // e.g. 59400 ms remaining shows 59.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The disabled state is re-applied on every tick; onFinish restores it along with
                // the original label.
                verifyButton.setClickable(false);
                verifyButton.setEnabled(false);

                long s = millisUntilFinished / 1000;

                verifyButton.setText("已发送(" + s + "S)");

            }

            @Override
            public void onFinish() {
                verifyButton.setClickable(true);
                verifyButton.setEnabled(true);
                verifyButton.setText(R.string.talvavan_login_quick_number_text);
            }
        };
    }
}
