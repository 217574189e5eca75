/*
 * Free home screen, built in onCreate after the pay helper and the "freeMain" preferences are
 * ready, because initViews reads both. A confirmed birth date is stored as a display string and a
 * lunar cyclical day; the next button stays unclickable until a cyclical day exists, and goResult
 * passes that day to the personal result screen through a growing circle. The upgrade entries open
 * the pay chooser with the shared pay helper, and a purchase, a restore or a login seen in
 * onResume all lead to goMain, which replaces this screen with the full home. The circle view, its
 * stored button height and the animation flag tie the opening and the return transitions together.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import config.AppConfig;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.common.Enableable;
import oms.mmc.common.PayButtonGuard;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.ClickCallback;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.RestorePurchases;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllWarnDialog;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PigPayDialog;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.RippleView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.RoundButton;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.DensityUtil;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.MainActivity;

/**
 * Home of the free version: the birth date leads to the personal result (unpaid users keep their
 * first date), the upgrade button opens the pay chooser, and once a product is owned the full
 * home takes over. The birth date lives in the "freeMain" preferences.
 */
public class MllFreeMainAcitivity extends BaseMMCActivity implements PayCallback, ClickCallback {

    private DrawerLayout drawerLayout;
    private CircleAnimView circleAnim;
    private RoundButton nextButton;
    private TextView dateText;
    private LunarDatePopup datePicker;
    private SharedPreferences prefs;
    private MllLoginUtils payHelper;
    /**
     * -1 means no date has been confirmed yet; it decides whether the date entry opens the picker
     * or the upgrade dialog, and whether the next button can be clicked.
     */
    private int cyclicalDay;
    /**
     * Height of the next button when the circle started; onResume shrinks the circle to half of
     * it, then sets it back to 0.
     */
    private int buttonHeight;
    /**
     * Comes from the "mll_anim_activity_switch" extra; false means the first onResume turns off
     * the window transition.
     */
    private boolean animSwitch = true;
    /**
     * Holds the "restore started" toast so the restore result can cancel it before showing its own
     * message.
     */
    Toast toast;

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        circleAnim = findViewById(R.id.myview);
        nextButton = findViewById(R.id.mll_free_time_next);
        dateText = findViewById(R.id.mll_geren_time_text);

        // The header moves to y = 72dp after 100 ms, taking 1000 ms; the bottom entries are
        // revealed only when it ends.
        ObjectAnimator headerAnim = ObjectAnimator.ofFloat(findViewById(R.id.mll_main_dashi), "y",
                DensityUtil.dp2px(getActivity(), 72f));
        headerAnim.setStartDelay(100L);
        headerAnim.setDuration(1000L);
        headerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showBottom();
            }
        });
        headerAnim.start();

        findViewById(R.id.mll_top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(findViewById(R.id.mll_main_left_menu));
            }
        });

        // Restores a date confirmed in an earlier session, so a returning user sees it and can go
        // straight to the result.
        cyclicalDay = prefs.getInt("free_date_rizhu", -1);
        String savedDate = prefs.getString("free_date_string", null);
        if (savedDate != null) {
            dateText.setText(savedDate);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goResult();
            }
        });
        // Stays unclickable until a date has been confirmed, because goResult sends cyclicalDay as
        // it is.
        nextButton.setClickable(cyclicalDay != -1);

        datePicker = new LunarDatePopup(getActivity(), new LunarDateTimeView.DateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView view, int type, int year, int month, int day, int hour, final String date) {
                Calendar cal = Calendar.getInstance();
                // Calendar months start at 0, so the picker's month is lowered by one: month 3
                // becomes index 2, March; minutes and seconds are set to 0 so only the date and
                // hour count.
                cal.set(year, month - 1, day, hour, 0, 0);
                final Lunar lunar = LunarConverter.solarToLunar(cal);
                new MllWarnDialog(getActivity()).setTitleText(getString(R.string.year_2020_mll_free_warn1)).setMessageText(date)
                        .setCancelText(getString(R.string.year_2020_mll_free_cancel))
                        .setConfirmText(getString(R.string.year_2020_mll_free_confim))
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining the confirmation reopens the picker, so the user
                                // either picks another date or leaves.
                                showPicker();
                            }
                        }).setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cyclical day of the converted lunar date is what the result
                                // screen receives, not the solar date.
                                cyclicalDay = lunar.getCyclicalDay();
                                // Both values are saved before goResult, so a later session
                                // restores both the shown text and the value that is sent.
                                prefs.edit().putString("free_date_string", date).commit();
                                prefs.edit().putInt("free_date_rizhu", cyclicalDay).commit();
                                dateText.setText(date);
                                // Turns the button on once a date exists; invalidate redraws it in
                                // its new state.
                                nextButton.setClickable(true);
                                nextButton.invalidate();
                                goResult();
                            }
                        }).show();
            }
        });

        findViewById(R.id.mll_time_xuanze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unpaid users keep the first date they confirmed; tapping again offers the upgrade.
                if (cyclicalDay == -1) {
                    showPicker();
                    return;
                }
                // With a date already saved, a tap shows that date again and offers the upgrade
                // instead of a new picker.
                new MllWarnDialog(getActivity()).setTitleText(getString(R.string.year_2020_mll_free_warn1))
                        .setMessageText(prefs.getString("free_date_string", ""))
                        .setConfirmText(getString(R.string.year_2020_mll_free_shengji))
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The upgrade buys through the same pay helper whose callback is
                                // this activity.
                                PigPayDialog.open(getActivity(), payHelper);
                            }
                        }).show();
            }
        });
        findViewById(R.id.mll_free_shengji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PigPayDialog.open(getActivity(), payHelper);
                // Analytics events are recorded under the page "主页"; the second argument names the
                // entry.
                MobclickAgent.onEvent(getActivity(), "主页", "升级版特点");
            }
        });
        findViewById(R.id.mll_taisui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                MobclickAgent.onEvent(getActivity(), "主页", "拜太岁试用");
            }
        });
        findViewById(R.id.mll_bmf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BenMingFoMainActivity.class));
                MobclickAgent.onEvent(getActivity(), "主页", "本命佛试用");
            }
        });
        View shop = findViewById(R.id.mll_kysc);
        // The shop entry is hidden when the app config says so; it then gets no click listener.
        if (AppConfig.hideShop) {
            shop.setVisibility(View.GONE);
        } else {
            shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebBrowserActivity.openUrl(getActivity(), "https://shop.example/special/zhuanti/3248.html?channel=android_mllapp",
                            getPackageName());
                    MobclickAgent.onEvent(getActivity(), "主页", "开运商城试用");
                }
            });
        }
    }

    private void showPicker() {
        // Shown at the bottom of the window's root view, so it does not depend on any one view's
        // place.
        datePicker.showPopup(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The bottom entries slide in one after the other once the header has arrived.
     */
    private void showBottom() {
        View bottom = findViewById(R.id.mll_free_bottom);
        bottom.setVisibility(View.VISIBLE);
        // false keeps each animation's own interpolator instead of one shared by the set.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        // Each entry fades in while sliding from 1400 px right to its place.
        set.addAnimation(new TranslateAnimation(1400, 0, 0, 0));
        set.setStartOffset(100);
        set.setDuration(200);
        ((ViewGroup) bottom).setLayoutAnimation(new LayoutAnimationController(set, 1.0f));
    }

    /**
     * The button folds, a circle grows from it and the personal result of the saved date opens.
     */
    private void goResult() {
        // The circle starts only when the button has finished its change, so the centre and height
        // are read from the button's final state.
        nextButton.animateChange(false, new oms.mmc.fortunetelling.fate.year_2020.mll.callback.ClickCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                // The circle grows from the centre of the button in screen coordinates as
                // ViewUtils computes them.
                int[] center = ViewUtils.getViewCenter(getActivity(), nextButton);
                circleAnim.setCenter(center[0], center[1]);
                circleAnim.setPaintColor(getResources().getColor(R.color.mll_main_hong), 1f);
                buttonHeight = nextButton.getHeight();
                circleAnim.startExpand(buttonHeight, new CircleAnimView.AnimListener() {
                    @Override
                    public void onAnimStart() {
                        // Focus is turned off on the circle view for the length of the expansion
                        // and turned back on before the next screen starts.
                        circleAnim.setViewFocusable(false);
                    }

                    @Override
                    public void onAnimEnd() {
                        circleAnim.setViewFocusable(true);
                        Intent intent = new Intent(getActivity(), MllGeRenResultActivity.class);
                        // The result screen gets the cyclical day under "exras_index" and "isamin"
                        // set to true.
                        intent.putExtra("exras_index", cyclicalDay);
                        intent.putExtra("isamin", true);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void initLeftMenu() {
        int[] entries = {R.id.mll_left_menu_gyds, R.id.mll_left_menu_hg2019_pig, R.id.mll_left_menu_hg2015,
                R.id.mll_left_menu_gyapp, R.id.mll_left_menu_about_us, R.id.mll_left_menu_yypf, R.id.mll_left_menu_yyfk};
        // Each drawer entry calls back onClick here, which hands it to the full home's shared menu
        // routing.
        for (int id : entries) {
            ((RippleView) findViewById(id)).setMyOnClickListener(this);
        }
    }

    /**
     * 订单恢复: a restored product moves the user to the full home.
     */
    private void initRecoverMenu() {
        View button = findViewById(R.id.mll_left_menu_ddhf);
        // Uses the same guard key as the restore entry of the full home.
        final PayButtonGuard guard = PayButtonGuard.create(button, "mll_sxyc_menu_2020");
        final Enableable result = new Enableable() {
            @Override
            public void setClickable(boolean restored) {
                // The start toast can still be showing, so it is cancelled before the outcome
                // message.
                toast.cancel();
                // A restore counts only when the pay check reports a login afterwards; then
                // getSexagenaryDesc("re") moves the user to the full home.
                if (restored && MllLoginUtils.isLogin(getActivity())) {
                    guard.setClickable(true);
                    Toast.makeText(getActivity(), R.string.mll_recover_success, Toast.LENGTH_LONG).show();
                    getSexagenaryDesc("re");
                } else {
                    guard.setClickable(false);
                    Toast.makeText(getActivity(), R.string.mll_recover_failture, Toast.LENGTH_LONG).show();
                }
            }
        };
        guard.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field so the result callback can cancel it.
                toast = Toast.makeText(getActivity(), R.string.mll_recover_start, Toast.LENGTH_LONG);
                toast.show();
                new RestorePurchases(getActivity()).restore(result);
            }
        });
    }

    private void goMain() {
        Intent intent = new Intent(getActivity(), MllMainActivity.class);
        // The full home reads this extra and turns off its window transition on first resume, so
        // the switch does not animate.
        intent.putExtra("mll_anim_activity_switch", false);
        startActivity(intent);
        // Finished so Back from the full home does not return to the free screen.
        finish();
    }

    /**
     * "re" is the refresh after an order restore; any other value is a finished purchase.
     */
    @Override
    public void getSexagenaryDesc(String s) {
        // A purchase shows the success toast and goes to the full home; "re" without a login
        // returns; "re" with a login goes to the full home with no toast.
        if (!"re".equals(s)) {
            Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
        } else if (!MllLoginUtils.isLogin(getActivity())) {
            return;
        }
        goMain();
    }

    @Override
    public void onPayFinished() {
    }

    @Override
    public void onPayCancelled() {
    }

    @Override
    public void onClick(View v) {
        // Both home screens route drawer taps through the same method, so the entries behave
        // alike.
        MllMainActivity.openMenuEntry(this, v);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when it is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pay screens started from here go on to the pay helper so it can finish the
        // purchase.
        payHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestTopView(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_activity_mll_free_main);
        animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
        // Must be ready before initViews, which reads the saved date from it.
        prefs = getSharedPreferences("freeMain", Context.MODE_PRIVATE);
        payHelper = (MllLoginUtils) ((MMCApplication) getActivity().getApplication()).getPayProvider()
                .getPayHelper(getActivity(), "mll_paykey_2020");
        // The pay helper is given the saved state and this activity as its callback before any pay
        // entry can be tapped.
        payHelper.onCreate(savedInstanceState);
        payHelper.setPayCallback(this);
        initViews();
        initLeftMenu();
        initRecoverMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A product bought elsewhere (or 拜太岁/本命佛 bought from their pages) leads to the full home.
        if (MllLoginUtils.isLogin(getActivity()) || PrefsHelper.getBoolean2(getActivity(), "from_fo_or_taisui_cnpay")) {
            goMain();
            return;
        }
        // When the circle view reports status 1, the window transition is turned off and the
        // circle shrinks to half the stored height: a 120 px button gives 60.
        if (circleAnim.getStatus() == 1) {
            getActivity().overridePendingTransition(0, 0);
            circleAnim.startShrink(buttonHeight / 2, new CircleAnimView.AnimListener() {
                @Override
                public void onAnimStart() {
                }

                @Override
                public void onAnimEnd() {
                    circleAnim.reset();
                    buttonHeight = 0;
                    // Once the circle is reset, the button turns back to its first state, ready
                    // for another tap.
                    nextButton.animateChange(true, null);
                }
            });
        } else if (!animSwitch) {
            getActivity().overridePendingTransition(0, 0);
            // Reset so only the first resume after the switch skips the transition.
            animSwitch = true;
        }
    }
}
