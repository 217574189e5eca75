/*
 * Runs the free home screen: the user picks a birth date, the lunar day derived from it is stored
 * in the "freeMain" preferences, and a circular reveal then opens a result screen. onCreate must
 * set prefs and the pay service before initViews, which reads the stored date and wires every
 * button, then builds the left drawer menu, the purchase-restore item and sharing.
 * startCircleTransition and onResume share buttonHeight and selectedIndex so that the circle that
 * expands on leaving can shrink back on return. Several paths jump to MllMainActivity and finish
 * this screen: a payment result, a successful restore, or a flag set after buying elsewhere.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.core.share.ShareManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui.BenMingFoKaiGuangActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.ClickCallback;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.TabTitles;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.GuideHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.DebugLog;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.RippleView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.RoundButton;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PayDialog;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.WarnDialog;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.RestorePurchases;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.PayResultCallback;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.BrowserActionHandler;
import oms.mmc.common.PayButtonGuard;
import oms.mmc.common.Enableable;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.OnlineConfig;
import oms.mmc.version.update.UpdateManager;
import oms.mmc.widget.LunarDateTimeView;
import oms.mmc.widget.LunarDatePopup;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.MainActivity;

public class MllFreeMainAcitivity extends BaseMMCActivity implements PayCallback, ClickCallback {

    /**
     * Set by the restore click handler just before RestorePurchases starts, so the restore result
     * can cancel the "in progress" message.
     */
    Toast toast;
    CircleAnimView circleAnimView;
    private PayServiceBase payHelper;
    /**
     * Height of the view the circle last expanded from; onResume shrinks from half of it and then
     * resets it to 0.
     */
    private int buttonHeight;
    /**
     * Index into activityClasses of the last transition; only 0 also toggles the next button back
     * after the shrink.
     */
    private int selectedIndex;
    /**
     * Read from the intent extra in onCreate; when false, the next onResume suppresses the
     * transition animation once and sets it back to true.
     */
    private boolean animSwitch = true;

    /**
     * Targets of startCircleTransition by index; index 0 also receives the stored lunar day as an
     * extra.
     */
    Class[] activityClasses = new Class[]{
            MllGeRenResultActivity.class,
            MllYuCeHuiGuActivity.class};

    private RoundButton nextButton;
    private LunarDatePopup dateTimePicker;

    private View timeSelectView;
    /**
     * Lunar cyclical day of the chosen birth date, loaded from "free_date_rizhu" with -1 when
     * absent; a value above 0 counts as a chosen date.
     */
    private int cyclicalDay;
    /**
     * Switches a tap on the time selector between opening the date picker and showing the
     * already-chosen date.
     */
    private boolean dateChosen;
    private SharedPreferences prefs;
    private DrawerLayout drawerLayout;
    View dashiView;
    private RippleView rippleView;
    private ShareManager shareManager;
    private long lastTime = 0L;

    /**
     * Refreshes the online configuration and logs the fetched "is_show_taisui_fo" parameter before
     * returning the flag that initViews uses to show or hide the three entry views.
     */
    public static boolean canShowTaisui(Context context) {

        OnlineConfig.update(context);
        String value = OnlineConfig.getParam(context, "is_show_taisui_fo");
        Logger.log((Object) "pingjia", "temp online data:" + value);
        if ("true".equals(value)) {
        }
        return true;
    }

    /**
     * Registers a browser action handler for share action 1 at once; for action 2 the handler is
     * only attached when that action's listener fires.
     */
    private void initShare() {
        shareManager = ShareManager.getInstance();
        shareManager.init(this, 1);

        shareManager.setActionHandler(this, 1, new BrowserActionHandler());
        shareManager.setActionListener(this, 2, new ShareManager.OnActionListener() {
            @Override
            public void onAction() {
                shareManager.setActionHandler(getActivity(), 2,
                        new BrowserActionHandler());
            }
        });
    }

    private void initViews() {

        if (canShowTaisui(getActivity())) {
            findViewById(R.id.mll_taisui).setVisibility(View.VISIBLE);
            findViewById(R.id.mll_bmf).setVisibility(View.VISIBLE);
            findViewById(R.id.mll_kysc).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mll_taisui).setVisibility(View.GONE);
            findViewById(R.id.mll_bmf).setVisibility(View.GONE);
            findViewById(R.id.mll_kysc).setVisibility(View.GONE);
        }
        // The drawer gets a shadow on its start edge and a scrim colour; the top-left area opens
        // the left menu, and onBackPressed closes it first.
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.setScrimColor(getResources().getColor(R.color.mll_main_scrimcolor));

        findViewById(R.id.mll_top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(findViewById(R.id.mll_main_left_menu));
            }
        });
        dashiView = findViewById(R.id.mll_main_dashi);
        timeSelectView = findViewById(R.id.mll_time_xuanze);


        nextButton = findViewById(R.id.mll_free_time_next);
        circleAnimView = findViewById(R.id.myview);
        // prefs must already be set by onCreate; a missing key gives -1, which leaves the next
        // button unclickable below.
        cyclicalDay = prefs.getInt("free_date_rizhu", -1);

        // Slides the header view to y = 72 dp converted to pixels after 100 ms, over one second.
        // The listener is added after start(), which still works because the end event comes
        // later, and the bottom panel is revealed only when this slide ends.
        ObjectAnimator transY = ObjectAnimator.ofFloat(dashiView, "y", DensityUtil.dp2px(getActivity(), 72f));
        transY.setStartDelay(100);
        transY.setDuration(1000);
        transY.start();
        transY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startBottomAnim();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The transition to the result screen runs from the toggle callback's onFailure
                // branch; onSuccess does nothing.
                nextButton.animateToggle(false, new PayResultCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        startCircleTransition(v, 0, R.color.mll_main_hong);
                    }
                });
            }
        });

        // Restores the chosen state across launches: a stored day such as 37 makes the button
        // clickable, while -1 or 0 leaves it unclickable until a date is confirmed.
        if (cyclicalDay > 0) {
            dateChosen = true;
            nextButton.setClickable(true);
        } else {
            nextButton.setClickable(false);
        }
        final TextView geRenTimeText = findViewById(R.id.mll_geren_time_text);
        String timeString = prefs.getString("free_date_string", null);
        if (null != timeString) {
            geRenTimeText.setText(timeString);
        }

        // The picker only converts the picked date; nothing is saved until the user confirms it in
        // the dialog that follows.
        dateTimePicker = new LunarDatePopup(getActivity(), new LunarDateTimeView.DateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView mmcdatepicker, int textType, int year, int month,
                          int day, int hour, final String dateText) {
                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, so a picked month of 3 becomes index 2; minutes
                // and seconds are zeroed so only the date and hour feed the lunar conversion.
                c.set(year, month - 1, day, hour, 0, 0);

                Lunar lunar = LunarConverter.solarToLunar(c);

                // The field, the label and the preferences change only in the confirm listener
                // below.
                final int pickedDay = lunar.getCyclicalDay();

                // Cancel reopens the picker for another choice. Confirm stores the day and label,
                // enables the button and starts the same toggle-then-transition used by the next
                // button.
                new WarnDialog(getActivity()).setTitle(getString(R.string.mll_free_warn1)).setMessage(dateText)
                        .setCancelText(getString(R.string.mll_free_cancel))
                        .setConfirmText(getString(R.string.mll_free_confim))
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dateTimePicker
                                        .showPopup(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            }
                        }).setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cyclicalDay = pickedDay;
                        geRenTimeText.setText(dateText);
                        // Two separate synchronous commits; the label and the day are written
                        // independently, so the label shown on the next launch comes from
                        // "free_date_string" alone.
                        prefs.edit().putString("free_date_string", dateText).commit();
                        prefs.edit().putInt("free_date_rizhu", cyclicalDay).commit();
                        // The button is made clickable only if it is not already, and then redrawn
                        // so the new state shows.
                        if (!nextButton.isClickable()) {
                            nextButton.setClickable(true);
                            nextButton.invalidate();
                        }
                        nextButton.animateToggle(false, new PayResultCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure() {
                                startCircleTransition(nextButton, 0, R.color.mll_main_hong);

                            }
                        });
                        dateChosen = true;
                    }
                }).show();
            }
        });

        timeSelectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once a date is chosen, the dialog shows the saved label; cancel reopens the
                // picker, while confirm opens the upgrade pay dialog.
                if (dateChosen) {
                    new WarnDialog(getActivity()).setTitle(getString(R.string.mll_free_warn1))
                            .setMessage(prefs.getString("free_date_string", ""))
                            .setConfirmText(getString(R.string.mll_free_shengji))
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dateTimePicker
                                            .showPopup(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                }
                            }).setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUpgradeDialog();
                        }
                    }).show();
                } else {
                    dateTimePicker.showPopup(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // Opens the pay dialog with the shared pay service and records an analytics event with a
        // fixed category and label.
        findViewById(R.id.mll_free_shengji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDialog.show(getActivity(), payHelper);

                MobclickAgent.onEvent(getActivity(),
                        "\u4e3b\u9875",
                        "\u5347\u7ea7\u7248\u7279\u70b9");

            }
        });
        // Each of the three entry views opens its screen and then records its own analytics event
        // under the same category.
        findViewById(R.id.mll_taisui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTaisui(v);
                MobclickAgent.onEvent(getActivity(),
                        "\u4e3b\u9875",
                        "\u62dc\u592a\u5c81\u8bd5\u7528");

            }
        });
        findViewById(R.id.mll_bmf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBmf(v);
                MobclickAgent.onEvent(getActivity(),
                        "\u4e3b\u9875",
                        "\u672c\u547d\u4f5b\u8bd5\u7528");

            }
        });
        findViewById(R.id.mll_kysc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goKysc(v);
                MobclickAgent.onEvent(getActivity(),
                        "\u4e3b\u9875",
                        "\u5f00\u8fd0\u5546\u57ce\u8bd5\u7528");

            }
        });
    }

    private void startBottomAnim() {
        final RelativeLayout bottomLayout = findViewById(R.id.mll_free_bottom);
        bottomLayout.setVisibility(View.VISIBLE);
        // Combines a fade-in with a slide from 1400 px to the right into one set; false means each
        // child animation keeps its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        TranslateAnimation trans = new TranslateAnimation(1400, 0, 0, 0);

        animationSet.addAnimation(alpha);
        animationSet.addAnimation(trans);
        animationSet.setStartOffset(100);
        animationSet.setDuration(200);

        // A delay of 1.0 staggers the children by one full 200 ms duration, so after the 100 ms
        // offset the first child starts at 100 ms, the second at 300 ms and the third at 500 ms.
        LayoutAnimationController controller = new LayoutAnimationController(animationSet, 1.0f);
        bottomLayout.setLayoutAnimation(controller);

        bottomLayout.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The launch is marked before isFirstLaunch is asked; the drawer demo below runs
                // only when that check returns true.
                DensityUtil.markLaunch(getActivity());
                if (DensityUtil.isFirstLaunch(getActivity())) {

                    // After 500 ms the left drawer opens while one menu item pulses through the
                    // scale steps 0.8, 1.5, 1.8, 1.2 and 1.0, starting 600 ms later and lasting
                    // 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View leftMenuView = findViewById(R.id.mll_main_left_menu);
                            // This is the same view that initLeftMenu stores in rippleView;
                            // initLeftMenu runs in onCreate long before this delayed code, so the
                            // guide below has its anchor.
                            View chickenView = findViewById(R.id.mll_left_menu_hg2018_chicken);

                            ObjectAnimator scaleXAnim = ObjectAnimator
                                    .ofFloat(chickenView, "scaleX", 0.8f, 1.5f, 1.8f, 1.2f, 1.0f);
                            ObjectAnimator scaleYAnim = ObjectAnimator
                                    .ofFloat(chickenView, "scaleY", 0.8f, 1.5f, 1.8f, 1.2f, 1.0f);
                            final AnimatorSet scaleAnims = new AnimatorSet();
                            scaleAnims.playTogether(scaleXAnim, scaleYAnim);
                            scaleAnims.setInterpolator(new OvershootInterpolator());
                            scaleAnims.setDuration(500);
                            scaleAnims.setStartDelay(600);
                            scaleAnims.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The guide is shown only for users who have already paid.
                                    if (PayServiceBase
                                            .hasPaid(getActivity())) {
                                        GuideHelper.showGuide(MllFreeMainAcitivity.this, rippleView);
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {

                                }
                            });
                            scaleAnims.start();
                            drawerLayout.openDrawer(leftMenuView);
                        }
                    }, 500);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These two setup calls come before super.onCreate, ahead of the base activity's own
        // creation steps.
        if (!PayServiceBase.freeUnlocked) {
            enableExtraFeatures(true);
        }
        setTitleBarVisible(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mll_free_main);
        animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
        // prefs and payHelper must be set before initViews, which reads the stored date and hands
        // payHelper to the pay dialog.
        prefs = getSharedPreferences("freeMain", Context.MODE_PRIVATE);
        payHelper = (PayServiceBase) ((MMCApplication) getActivity().getApplication()).getPayServiceProvider()
                .getService(getActivity(), "MLL_PAYKEY_PIG");
        payHelper.onCreate(savedInstanceState);
        // Registers this activity for payment results, which can move the user on to
        // MllMainActivity.
        payHelper.setPayCallback((PayCallback) this);
        initViews();
        showRecoverDialog();
        initLeftMenu();
        GuideHelper.checkUpdateAndStats(this, PayServiceBase.freeUnlocked);
        initShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the pay service first; only request code 10010 with
        // RESULT_OK is also passed to the update manager.
        payHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            UpdateManager.getInstance().handleResult(this);
        }
    }

    @Override
    public void onPayFinished() {

    }

    @Override
    public void onPayCancelled() {

    }

    /**
     * Any value other than "re" shows a payment message and always moves on; "re" moves on only
     * when a purchase is already recorded. Either way, when it moves on it opens MllMainActivity
     * without the switch animation and finishes this screen.
     */
    @Override
    public void getSexagenaryDesc(String desc) {
        if (!desc.equals("re")) {
            Toast.makeText(getActivity(), "\u652f\u4ed8\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
        } else {
            if (!PayServiceBase.hasPaid(getActivity())) {
                return;
            }
        }

        Intent intent = new Intent(getActivity(), MllMainActivity.class);
        intent.putExtra("mll_anim_activity_switch", false);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, so the activity is left only when the drawer is
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The pay service is released before the base class tears the activity down.
        payHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A circle status of 1 is what makes the return shrink the circle from half the stored
        // button height, e.g. a 120 px button shrinks from 60; at the end the view is reset and
        // buttonHeight cleared.
        if (circleAnimView != null
                && circleAnimView.getStatus() == 1) {
            getActivity().overridePendingTransition(0, 0);
            Logger.info("onStart:", "onStart anim");

            circleAnimView.startShrink(buttonHeight / 2, new CircleAnimView.AnimCallback() {
                @Override
                public void onAnimStart() {

                }

                @Override
                public void onAnimEnd() {
                    circleAnimView.reset();
                    buttonHeight = 0;
                    // Only a return from index 0, the result screen started by the next button,
                    // toggles that button back to its first state.
                    if (selectedIndex == 0) {
                        nextButton.animateToggle(true, null);
                    }
                    if (PrefsHelper.getBoolean2(getActivity(), "display_comment")) {//需要显示好评弹窗
                        showCommentDialog();
                        PrefsHelper.setBoolean(getActivity(), "display_comment", false);
                    }
                }
            });
        } else if (!animSwitch) {
            getActivity().overridePendingTransition(0, 0);
            animSwitch = true;
            Logger.info("onStart:", "onStart.not anim");
        }

        // Resolves a review visit started by the comment dialogs. The "app_shop" marker is reset
        // to "others" first, so each store visit is judged once.
        if (!PrefsHelper.getBoolean2(this, "is_mark_done")) {
            if (PrefsHelper.getString2(getActivity(), "is_from_where").equals("app_shop")) {
                Date now = new Date();
                long enterTime = PrefsHelper.getLong2(getActivity(), "enter_time");//用户进入商店的时间
                PrefsHelper.setString(getActivity(), "is_from_where", "others");//恢复
                // Example: leaving for the store at time t and returning at t + 20000 ms passes
                // the 15000 ms check, marks the review done and shows the success dialog;
                // returning at t + 5000 ms, or with no stored time (0), shows the failure dialog.
                if (enterTime != 0 && now.getTime() - enterTime > 15000) {//用户已经待了比较久了
                    PrefsHelper.setBoolean(getActivity(), "is_mark_done", true);
                    showCommentSuccessDialog();
                } else {//直接弹“评论失败”
                    showCommentFailedDialog();
                }
            }
        }

        // This check comes after the dialogs, so the jump to the main screen still happens when
        // the flag is set and this screen finishes.
        if (PrefsHelper.getBoolean2(getActivity(), "from_fo_or_taisui_cnpay")) {//从本命佛或太岁的购买页购买成功后，直接进入主页面
            Intent intent = new Intent(getActivity(), MllMainActivity.class);
            intent.putExtra("mll_anim_activity_switch", false);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    private void showCommentDialog() {
        DebugLog.log("commentDialog", "goComment");
        final WarnDialog dialog = new WarnDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.
                setTitle(getString(R.string.mll_comment_dialog)).
                setCancelText(getString(R.string.mll_comment_btn_cancel)).
                setConfirmText(getString(R.string.mll_comment_btn_confirm)).
                        setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string resource isGm chooses which store route opens the review page.
                if (getResources().getString(R.string.isGm).equals("true")) {
                    DensityUtil.goGmComment(getActivity());
                } else {
                    DensityUtil.goMarketComment(getActivity());
                }

                // Stores the departure time and the "app_shop" marker that onResume uses to judge
                // the review.
                Date now = new Date();
                PrefsHelper.setLong(getActivity(), "enter_time", now.getTime());
                PrefsHelper.setString(getActivity(), "is_from_where", "app_shop");
                dialog.dismiss();
            }
        }).show();
    }

    private void showUpgradeDialog() {
        PayDialog.show(getActivity(), payHelper);
    }

    private void initLeftMenu() {
        // This activity is the click callback for each menu item; the highlighted item is a
        // RippleView, so it is registered through its own listener method.
        ViewUtils.setClickListener(this, R.id.mll_left_menu_gyds, this);
        rippleView = findViewById(R.id.mll_left_menu_hg2018_chicken);
        rippleView.setMyOnClickListener(this);
        ViewUtils.setClickListener(this, R.id.mll_left_menu_hg2015, this);
        ViewUtils.setClickListener(this, R.id.mll_left_menu_gyapp, this);
        ViewUtils.setClickListener(this, R.id.mll_left_menu_about_us, this);
        ViewUtils.setClickListener(this, R.id.mll_left_menu_yypf, this);
        ViewUtils.setClickListener(this, R.id.mll_left_menu_yyfk, this);
    }


    /**
     * 评论失败弹窗
     */
    public void showCommentFailedDialog() {
        // Same store redirect and departure bookkeeping as showCommentDialog, offered again after
        // a visit that was too short.
        final WarnDialog dialog = new WarnDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.mll_comment_failed));
        dialog.setCancelText(getString(R.string.mll_comment_failed_cancel)).
                setConfirmText(getString(R.string.mll_comment_failed_confirm))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getString(R.string.isGm).equals("true")) {
                    DensityUtil.goGmComment(getActivity());
                } else {
                    DensityUtil.goMarketComment(getActivity());
                }
                dialog.dismiss();
                Date now = new Date();
                PrefsHelper.setLong(getActivity(), "enter_time", now.getTime());
                PrefsHelper.setString(getActivity(), "is_from_where", "app_shop");
            }
        }).show();
    }

    /**
     * 圆形动画 过渡到新页面
     *
     * @param aniView
     */
    public void startCircleTransition(View aniView, final int index, int resColor) {
        // Stores the index and the view's height so that onResume can shrink the circle and decide
        // whether to restore the button.
        selectedIndex = index;

        // The circle starts at the centre of the tapped view and fills with the given colour at
        // full opacity.
        int[] center = ViewUtils.getViewCenter(getActivity(), aniView);
        circleAnimView.setCenter(center[0], center[1]);
        int targetColor = getResources().getColor(resColor);
        circleAnimView.setCircleColor(targetColor, 1f);
        int height = aniView.getHeight();
        buttonHeight = height;
        // Touch focus is turned off during the expansion and restored at its end, when the target
        // screen opens with the default transition suppressed.
        circleAnimView.startExpand(height, new CircleAnimView.AnimCallback() {
            @Override
            public void onAnimStart() {
                circleAnimView.setViewFocusable(false);

            }

            @Override
            public void onAnimEnd() {
                circleAnimView.setViewFocusable(true);
                Intent intent = new Intent(getActivity(), activityClasses[index]);
                intent.putExtra("isamin", true);
                // Only the result screen at index 0 receives the stored lunar day.
                if (index == 0) {
                    intent.putExtra("exras_index", cyclicalDay);
                }
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * 评论成功弹窗
     */
    public void showCommentSuccessDialog() {
        // Only the confirm text is set here; confirming opens BenMingFoKaiGuangActivity at
        // position 0.
        final WarnDialog dialog = new WarnDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.mll_comment_success));
        dialog.setConfirmText(getString(R.string.mll_comment_success_confirm))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BenMingFoKaiGuangActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shows the restore-purchases menu item and wraps it in a guard keyed by "mll_sxyc_menu_pig";
     * the guard's clickable state follows the restore result.
     */
    void showRecoverDialog() {
        View dableView = findViewById(R.id.mll_left_menu_ddhf);
        dableView.setVisibility(View.VISIBLE);
        final PayButtonGuard guard = PayButtonGuard.create(dableView, "mll_sxyc_menu_pig");
        final Enableable enableable = new Enableable() {
            @Override
            public void setClickable(final boolean canRecoverd) {
                toast.cancel();
                // A restore counts as successful only when the callback reports true and a
                // purchase is recorded; true without a recorded purchase falls through to the
                // failure path.
                if (canRecoverd) {
                    if (PayServiceBase.hasPaid(getActivity())) {
                        guard.setClickable(true);
                        Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_success),
                                Toast.LENGTH_LONG).show();

                        // After a successful restore the user moves on to the main screen only
                        // when canEnterMain allows it; otherwise this screen stays open with the
                        // success message.
                        if (PayServiceBase.canEnterMain(getActivity())) {
                            Intent intent = new Intent(getActivity(), MllMainActivity.class);
                            intent.putExtra("mll_anim_activity_switch", false);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                        return;
                    }
                }
                guard.setClickable(false);
                Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_failture),
                        Toast.LENGTH_LONG).show();
            }
        };
        guard.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is kept in the field so the restore callback can cancel it before
                // showing the result.
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_start),
                        Toast.LENGTH_LONG);
                toast.show();
                new RestorePurchases(getActivity()).restore(enableable);
            }
        });
    }

    public void goBmf(View v) {
        // 本命佛
        Intent it = new Intent();
        it.setClass(getActivity(), BenMingFoMainActivity.class);
        startActivity(it);

    }

    /**
     * Opens a fixed shop page in the in-app browser and passes the package name as the second
     * argument.
     */
    public void goKysc(View v) {
        String url = "https://shop.example/special/zhuanti/3248.html?channel=android_mllapp";
        String packageName = getPackageName();
        WebBrowserActivity.openUrl(this, url, packageName);
    }

    public void goTaisui(View v) {
        // 太岁
        Intent it = new Intent();
        it.setClass(getActivity(), MainActivity.class);
        startActivity(it);
    }

    /**
     * Dispatches the left menu items by view id; an unknown id does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.mll_left_menu_gyds) {
            LeftMenuActions.AboutMaster.open(getActivity());
        } else if (v.getId() == R.id.mll_left_menu_hg2015) {
            // The analytics event name is taken from the seventh entry of TabTitles.tabNames.
            MobclickAgent.onEvent(getActivity(), TabTitles.tabNames[6]);
            Intent intent = new Intent(getActivity(), MllYuCeHuiGuActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mll_left_menu_hg2018_chicken) {
            Intent intent = new Intent();
            // The target activity is named by a string, so no compile-time reference to the class
            // is needed; the new-task flag starts it in a separate task.
            intent.setClassName(getActivity(), "oms.mmc.fortunetelling.fate.monkeyyear.mll.MllMainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mll_left_menu_gyapp) {
            WebBrowserActivity.openUrl(getActivity(), "http://m.example/tuiguang/mll/",
                    getString(R.string.mll_left_menu_gyapp));
        } else if (v.getId() == R.id.mll_left_menu_about_us) {
            WebBrowserActivity.openUrl(getActivity(), "http://m.example/Index/mll",
                    getString(R.string.mll_left_menu_about_us));
        } else if (v.getId() == R.id.mll_left_menu_yypf) {
            // Like the comment dialogs, isGm picks which store detail page rates this package.
            if (getResources().getString(R.string.isGm).equals("true")) {
                DensityUtil.goGmDetail(getActivity(), getPackageName());
            } else {
                DensityUtil.goMarketDetail(getActivity(), getPackageName());
            }
        } else if (v.getId() == R.id.mll_left_menu_yyfk) {
            LeftMenuActions.Feedback.open(getActivity());
        }
    }
}
