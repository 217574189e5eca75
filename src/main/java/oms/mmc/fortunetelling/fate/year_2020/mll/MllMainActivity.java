/*
 * Full home screen. The header slides in first, and only then is the six-cell grid created, so a
 * cell cannot be tapped before the header arrives. A tap checks the product of its position: an
 * owned section opens through a circle growing from the cell in that section's colour, while an
 * unowned one remembers the position and opens the pay chooser; a finished purchase then opens the
 * remembered section. onResume shrinks the circle back, may show the rating dialog once, and opens
 * the 生肖运程 section after a return from 拜太岁 or 本命佛. Drawer entries of both home screens go through
 * openMenuEntry.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import config.AppConfig;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.common.Enableable;
import oms.mmc.common.PayButtonGuard;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.pigyear.mll.LeftMenuActions;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.ClickCallback;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ScaleAnimatorAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.RestorePurchases;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.AnalyticsEvents;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllWarnDialog;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PigPayDialog;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.RippleView;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.DensityUtil;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.MainActivity;

/**
 * Home of the full version: six sections in a grid, each opened with a growing circle once its
 * product is owned (otherwise the pay chooser opens and a purchase opens the section), the left
 * menu, and the 拜太岁, 本命佛 and shop entries.
 */
public class MllMainActivity extends BaseMMCActivity implements PayCallback, ClickCallback {

    /**
     * Parallel to colorIds and iconIds and indexed by grid position: position 3 opens
     * MllGeRenYunChengActivity with colour mll_main_hong.
     */
    private final Class[] targetActivities = new Class[]{
            MllYannianActivity.class,
            MllHaoYunActivity.class,
            MllShengXiaoYunChenActivity.class,
            MllGeRenYunChengActivity.class,
            MllTouZiActivity.class,
            MllZeRiActivity.class};
    private final int[] colorIds = new int[]{
            R.color.mll_zhuse_hong,
            R.color.mll_zhuse_lan,
            R.color.mll_zhuse_fenhong,
            R.color.mll_main_hong,
            R.color.mll_zhuse_cheng,
            R.color.mll_zhuse_huan};
    private final int[] iconIds = new int[]{
            R.drawable.mll_yanianyunheng,
            R.drawable.mll_haoyunfengshuizheng,
            R.drawable.mll_shengxiaoyuncheng,
            R.drawable.mll_gerenyuncheng,
            R.drawable.mll_tuozizhinan,
            R.drawable.mll_zerishengtong};

    private DrawerLayout drawerLayout;
    GridView gridView;
    CircleAnimView circleAnim;
    private MllLoginUtils payHelper;
    /**
     * Position of the section that opened the pay chooser; getSexagenaryDesc opens it after a
     * purchase.
     */
    private int pendingPosition;
    /**
     * Height of the tapped cell; onResume shrinks the circle to half of it, then sets it back to
     * 0.
     */
    private int animHeight;
    private boolean animSwitch = true;
    Toast toast;

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        gridView = findViewById(R.id.mml_main_gv);
        circleAnim = findViewById(R.id.myview);

        // The header slides in first; the grid is filled when it has arrived.
        ObjectAnimator headerAnim = ObjectAnimator.ofFloat(findViewById(R.id.mll_main_dashi), "y",
                DensityUtil.dipToPx(getActivity(), 64.0F));
        // The header moves to y = 64dp after 100 ms over 1000 ms; initGridMenu runs only when it
        // ends.
        headerAnim.setStartDelay(100L);
        headerAnim.setDuration(1000L);
        headerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                initGridMenu();
            }
        });
        headerAnim.start();

        findViewById(R.id.mll_top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(findViewById(R.id.mll_main_left_menu));
            }
        });
        findViewById(R.id.mll_taisui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                MobclickAgent.onEvent(getActivity(), "主页", "拜太岁完整");
            }
        });
        findViewById(R.id.mll_bmf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BenMingFoMainActivity.class));
                MobclickAgent.onEvent(getActivity(), "主页", "本命佛完整");
            }
        });
        View shop = findViewById(R.id.mll_kysc);
        if (AppConfig.hideShop) {
            shop.setVisibility(View.GONE);
        } else {
            shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebBrowserActivity.openUrl(getActivity(), "https://shop.example/special/zhuanti/3248.html?channel=android_mllapp",
                            getPackageName());
                    MobclickAgent.onEvent(getActivity(), "主页", "开运商城完整");
                }
            });
        }
    }

    private void initGridMenu() {
        GridAdapter menuAdapter = new GridAdapter(getResources().getStringArray(R.array.year_2020_mll_main_titles), iconIds);
        // The grid adapter is wrapped by the scale animator, attached to the grid, and the wrapper
        // is what the grid gets as its adapter.
        ScaleAnimatorAdapter scaleAdapter = new ScaleAnimatorAdapter(menuAdapter, 0.0F);
        scaleAdapter.attachTo(gridView);
        gridView.setAdapter(scaleAdapter);
        menuAdapter.setItemClickListener(new GridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                openFunction(view, position);
                // The analytics event is picked by position from AnalyticsEvents.EVENT_IDS.
                MobclickAgent.onEvent(getActivity(), "主页", AnalyticsEvents.EVENT_IDS[position]);
            }
        });
    }

    private void initLeftMenu() {
        int[] entries = {R.id.mll_left_menu_gyds, R.id.mll_left_menu_hg2019_pig, R.id.mll_left_menu_hg2015,
                R.id.mll_left_menu_gyapp, R.id.mll_left_menu_about_us, R.id.mll_left_menu_yypf, R.id.mll_left_menu_yyfk};
        for (int id : entries) {
            ((RippleView) findViewById(id)).setMyOnClickListener(this);
        }
    }

    /**
     * 订单恢复: at most once in six hours; a restore that finds an order refreshes the grid's gate.
     */
    private void initRecoverMenu() {
        View button = findViewById(R.id.mll_left_menu_ddhf);
        final PayButtonGuard guard = PayButtonGuard.create(button, "mll_sxyc_menu_2020");
        final Enableable result = new Enableable() {
            @Override
            public void setClickable(boolean restored) {
                toast.cancel();
                // Unlike the free home, a restore here counts only when the full version check
                // passes afterwards.
                if (restored && MllLoginUtils.isFullVersion(getActivity())) {
                    guard.setClickable(true);
                    // Passes "re", which getSexagenaryDesc here treats as a restore, so no section
                    // opens.
                    getSexagenaryDesc("re");
                    Toast.makeText(getActivity(), R.string.mll_recover_success, Toast.LENGTH_LONG).show();
                } else {
                    guard.setClickable(false);
                    Toast.makeText(getActivity(), R.string.mll_recover_failture, Toast.LENGTH_LONG).show();
                }
            }
        };
        guard.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast = Toast.makeText(getActivity(), R.string.mll_recover_start, Toast.LENGTH_LONG);
                toast.show();
                new RestorePurchases(getActivity()).restore(result);
            }
        });
    }

    /**
     * Opens the section of the cell with the circle transition, or the pay chooser when its product
     * is not owned.
     */
    public void openFunction(View v, final int position) {
        // A null view returns with nothing done; GridView.getChildAt returns null for an index
        // outside the cells currently shown.
        if (v == null) {
            return;
        }
        if (!MllLoginUtils.isPaid(getActivity(), position)) {
            // Remembered so a finished purchase can open the same section.
            pendingPosition = position;
            PigPayDialog.open(getActivity(), payHelper);
            return;
        }
        // A second tap while the circle grows is ignored.
        if (circleAnim.isAnimating) {
            return;
        }
        // The circle is reset before each use, so the centre and colour of an earlier section do
        // not carry over.
        circleAnim.reset();
        int[] center = ViewUtils.getViewCenter(getActivity(), v);
        circleAnim.setCenter(center[0], center[1]);
        circleAnim.setPaintColor(getResources().getColor(colorIds[position]), 1.0F);
        // Stored for the shrink in onResume.
        animHeight = v.getHeight();
        circleAnim.startExpand(animHeight, new CircleAnimView.AnimListener() {
            @Override
            public void onAnimStart() {
                circleAnim.setViewFocusable(false);
            }

            @Override
            public void onAnimEnd() {
                circleAnim.setViewFocusable(true);
                Intent intent = new Intent(getActivity(), targetActivities[position]);
                intent.putExtra("isamin", true);
                startActivity(intent);
            }
        });
    }

    private void showCommentDialog() {
        new MllWarnDialog(getActivity()).setTitleText(getString(R.string.mll_comment_dialog))
                .setCancelText(getString(R.string.mll_comment_btn_cancel))
                .setConfirmText(getString(R.string.mll_comment_btn_confirm))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming marks the rating as done before opening the store page;
                        // cancelling does nothing.
                        PrefsHelper.setBoolean(getActivity(), "is_mark_done", true);
                        DensityUtil.goMarketComment(getActivity());
                    }
                })
                .show();
    }

    /**
     * "re" is the refresh after an order restore; any other value is a finished purchase, which
     * opens the section that asked for it.
     */
    @Override
    public void getSexagenaryDesc(String s) {
        if (!"re".equals(s)) {
            Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
            // gridView.getChildAt counts only the cells currently shown, so the pending position
            // finds its cell only while the grid shows from its first cell.
            openFunction(gridView.getChildAt(pendingPosition), pendingPosition);
        }
    }

    @Override
    public void onPayFinished() {
    }

    @Override
    public void onPayCancelled() {
    }

    @Override
    public void onClick(View v) {
        openMenuEntry(this, v);
    }

    /**
     * The drawer entries of both 2020 main screens.
     */
    static void openMenuEntry(Activity activity, View v) {
        // Each drawer entry id maps to one action; an id not listed here does nothing.
        if (v.getId() == R.id.mll_left_menu_gyds) {
            LeftMenuActions.Gyds.open(activity);
        } else if (v.getId() == R.id.mll_left_menu_hg2015) {
            MobclickAgent.onEvent(activity, AnalyticsEvents.EVENT_IDS[6]);
            activity.startActivity(new Intent(activity, MllYuCeHuiGuActivity.class));
        } else if (v.getId() == R.id.mll_left_menu_hg2019_pig) {
            Intent intent = new Intent();
            // Opened by class name in a new task, so this module needs no compile-time link to
            // that screen.
            intent.setClassName(activity, "oms.mmc.fortunetelling.fate.pigyear.mll.MllMainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.mll_left_menu_gyapp) {
            WebBrowserActivity.openUrl(activity, "http://m.vendor.example/tuiguang/mll/", activity.getString(R.string.mll_left_menu_gyapp));
        } else if (v.getId() == R.id.mll_left_menu_about_us) {
            WebBrowserActivity.openUrl(activity, "http://m.vendor.example/Index/mll", activity.getString(R.string.mll_left_menu_about_us));
        } else if (v.getId() == R.id.mll_left_menu_yypf) {
            // Opens the store page of this app, the same package that is running.
            DensityUtil.goMarket(activity, activity.getPackageName());
        } else if (v.getId() == R.id.mll_left_menu_yyfk) {
            LeftMenuActions.Yyfk.open(activity);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Back closes an open drawer first and leaves only when it is closed.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pay screens started from here go on to the pay helper so the purchase can
        // finish.
        payHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestTopView(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_activity_mll_main);
        // False when the free home switches here, so the first resume below skips the window
        // transition.
        animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
        payHelper = (MllLoginUtils) ((MMCApplication) getActivity().getApplication()).getPayProvider()
                .getPayHelper(getActivity(), "mll_paykey_2020");
        // Given the saved state and this activity as its callback before any cell or entry can
        // trigger a purchase.
        payHelper.onCreate(savedInstanceState);
        payHelper.setPayCallback(this);
        initViews();
        initLeftMenu();
        initRecoverMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (circleAnim.getStatus() == 1) {
            // Back from a section: the circle shrinks instead of the window transition.
            getActivity().overridePendingTransition(0, 0);
            // Shrinks to half the stored cell height: a 150 px cell gives 75.
            circleAnim.startShrink(animHeight / 2, new CircleAnimView.AnimListener() {
                @Override
                public void onAnimStart() {
                }

                @Override
                public void onAnimEnd() {
                    circleAnim.reset();
                    animHeight = 0;
                    // The rating dialog shows at most once for each time the "display_comment"
                    // flag is set, because the flag is cleared right after.
                    if (PrefsHelper.getBoolean2(getActivity(), "display_comment")) {
                        showCommentDialog();
                        PrefsHelper.setBoolean(getActivity(), "display_comment", false);
                    }
                }
            });
        } else if (!animSwitch) {
            getActivity().overridePendingTransition(0, 0);
            // Reset so only the first resume after the switch skips the transition.
            animSwitch = true;
        }
        // Back from 拜太岁 or 本命佛 through their 生肖运程 link: that section opens when owned.
        if (PrefsHelper.getBoolean2(getActivity(), "from_fo_or_taisui")) {
            // Position 2 is MllShengXiaoYunChenActivity in targetActivities.
            if (MllLoginUtils.isPaid(getActivity(), 2)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openFunction(gridView.getChildAt(2), 2);
                    }
                }, PrefsHelper.getBoolean2(getActivity(), "from_fo_or_taisui_cnpay") ? 2500 : 500);
            }
            // Both flags are cleared whether or not the section is owned, so the jump is tried
            // only once per return.
            PrefsHelper.setBoolean(getActivity(), "from_fo_or_taisui", false);
            PrefsHelper.setBoolean(getActivity(), "from_fo_or_taisui_cnpay", false);
        }
    }
}
