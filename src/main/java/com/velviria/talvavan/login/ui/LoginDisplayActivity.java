/*
 * Hosts one login fragment under a title bar. The static start methods put the fragment's class
 * name and an args bundle into the intent. onCreate builds the TitleBar, then adds the fragment
 * unless the FragmentManager already restored one. Back goes to the fragment first, and then
 * reports a logout when the args marked this as the login screen. Results of requests started on
 * the activity itself are forwarded to the fragment.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.BaseFragment;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.core.LoginService;

/**
 * Hosts one login screen (a fragment named in the intent) under a title bar.
 */
public class LoginDisplayActivity extends AppCompatActivity {

    /**
     * Holds the fragment's class name as a string, resolved by reflection in onCreate.
     */
    private static final String EXTRA_FRAGMENT = "display_fragment_class";

    private static final String EXTRA_ARGS = "display_fragment_args";

    private TitleBar titleBar;

    private Fragment fragment;

    /**
     * Taken from the args' "display_fragment_is_login" flag. It is false when the flag is missing.
     */
    private boolean isLoginScreen;

    public static void start(Context context, Class<? extends Fragment> fragmentClass) {
        start(context, fragmentClass, null);
    }

    public static void start(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = buildIntent(context, fragmentClass, args);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithBundle(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        start(context, fragmentClass, args);
    }

    public static void startForResult(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        // Needs an Activity so the result returns to it, not to a fragment.
        activity.startActivityForResult(buildIntent(activity, fragmentClass, args), requestCode);
    }

    private static Intent buildIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, LoginDisplayActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        // A bundle is always supplied, so the fragment gets empty arguments rather than null when
        // the caller passes none.
        intent.putExtra(EXTRA_ARGS, args == null ? new Bundle() : args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvavan_login_display);
        // Must come after setContentView, since the TitleBar constructor looks up its views with
        // findViewById.
        titleBar = new TitleBar();
        Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
        isLoginScreen = args != null && args.getBoolean("display_fragment_is_login");
        // After recreation the FragmentManager has already restored the fragment into the
        // container. Looking it up first avoids adding a second copy.
        fragment = getSupportFragmentManager().findFragmentById(R.id.talvavan_login_display_container);
        if (fragment == null) {
            // Instantiation by class name needs a public no-argument constructor; args become the
            // fragment's arguments.
            fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT), args);
            getSupportFragmentManager().beginTransaction().add(R.id.talvavan_login_display_container, fragment).commit();
        }
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, for example WebFragment going back in its history.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        // Leaving the login screen without signing in counts as the title bar's "skip".
        LoginService loginService = LoginManager.getInstance().getLoginService();
        if (isLoginScreen && loginService != null) {
            loginService.onLogout(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests a fragment started itself come back to it through super; the ones started on
        // this activity (e.g. the profile's phone login) are passed on here.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The title bar: back button, an optional text button on each side and the title.
     */
    public class TitleBar {
        private final TextView backButton;
        private final TextView leftButton;
        private final TextView titleView;
        private final TextView rightButton;

        /**
         * Runs inside onCreate after the layout is set, so all four views exist.
         */
        TitleBar() {
            backButton = findViewById(R.id.talvavan_login_title_back);
            leftButton = findViewById(R.id.talvavan_login_title_left);
            titleView = findViewById(R.id.talvavan_login_title_tv);
            rightButton = findViewById(R.id.talvavan_login_title_right);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the activity's onBackPressed, so the fragment's handling and
                    // the logout report also apply to this button.
                    onBackPressed();
                }
            });
        }

        public void setTitle(int resId) {
            titleView.setText(resId);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        /**
         * Puts text buttons on both sides in place of the back button.
         */
        public void setupTitle(String leftText, View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener) {
            // Nothing in this class shows the back button again once it has been hidden.
            backButton.setVisibility(View.GONE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(leftListener);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(rightListener);
            rightButton.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the back button even after setupTitle has hidden it.
         */
        public View getLeftBackBtn() {
            return backButton;
        }
    }
}
