/*
 * Runs the main menu: a grid of six feature entries whose order, colors, icons and titles depend
 * on the static BasePayActivity.unlockAll flag, plus a left drawer of links and a purchase-restore
 * entry. Tapping an entry checks access first and opens a pay dialog if it is missing; otherwise a
 * circular reveal grows from the tapped cell and then starts that entry's activity. The pay helper
 * is built in onCreate, and a successful payment comes back through getSexagenaryDesc, which
 * replays the reveal for the remembered selectedIndex. onResume closes a finished reveal and runs
 * preference-driven flows: a review prompt, a timed check after returning from the store, and an
 * automatic open of one entry after a flagged return.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import entry.GydsEntry;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.common.Enableable;
import oms.mmc.common.PayButtonGuard;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui.BenMingFoKaiGuangActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.GridItemAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.ScaleBounceAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.callback.ViewClickListener;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.RestoreHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.DebugLog;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.UiUtils;
import oms.mmc.fortunetelling.fate.pigyear.mll.LeftMenuActions;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.PayDialog;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.WarnDialog;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.OnlineParams;

public class MllMainActivity extends BaseMMCActivity implements PayCallback, ViewClickListener {

    /**
     * 标示菜单序列
     */
    private int[] drawableIds;
    /**
     * 标示颜色值
     */
    private int[] colorIds;
    /**
     * 标示adapter
     */
    GridItemAdapter gridAdapter;
    /**
     * 标示gridview
     */
    GridView gridView;
    /**
     * 标示动画效果效果层
     */
    CircleAnimView circleView;

    /**
     * 标示半径
     */
    private int anchorHeight;

    /**
     * Grid position whose pay dialog was shown last; getSexagenaryDesc reads it to restart that
     * entry's reveal once payment succeeds.
     */
    private int selectedIndex;
    /**
     * 标示支付层
     */
    private BasePayActivity payHelper;
    /**
     * 标示是否收费
     */
    private boolean paid;
    /**
     * 标示布局
     */
    private DrawerLayout drawerLayout;

    /**
     * Shop entry on the main screen; initViews hides it when unlockAll is set and otherwise gives
     * it a click handler.
     */
    private TextView kyscView;

    /**
     * 标示class序列
     */
    Class[] activityClasses;
    /**
     * 大师label
     */
    View dashiView;
    /**
     * 菜单列表
     */
    String[] titles;

    /**
     * Refreshes the online parameters and logs the "is_show_taisui_fo" value, but returns true
     * whatever that value is, so initViews always shows the plugin layout.
     */
    public static boolean checkTaisuiFo(Context context) {
        OnlineParams.update(context);
        String showTaisuiFo = OnlineParams.getValue(context, "is_show_taisui_fo");
        Logger.log((Object) "pingjia", "temp online data:" + showTaisuiFo);
        // 在线参数不影响结果，始终显示
        if ("true".equals(showTaisuiFo)) {
        }
        return true;
    }

    @Override
    public void onPayFinished() {

    }

    /**
     * Result callback shared by payment and restore. The string "re" comes from the restore flow
     * in initRecoverMenu and shows nothing here; any other non-null string counts as a payment
     * success.
     */
    @Override
    public void getSexagenaryDesc(String result) {
        // result must be non-null, since equals is called on it.
        if (!result.equals("re")) {
            Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
            paid = true;
            // Replays the reveal for the entry that opened the pay dialog; startItemAnimation
            // re-checks access, so it proceeds only if the purchase now grants that position.
            startItemAnimation(gridView.getChildAt(selectedIndex), selectedIndex, colorIds[selectedIndex]);
        } else {
            if (BasePayActivity.hasAnyPurchase(getActivity())) {
            }
        }
    }

    @Override
    public void onPayCancelled() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the pay helper can handle screens it launched; payHelper is only set
        // in onCreate.
        payHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ads are requested only while not every entry is unlocked; this and requestTopView run
        // before super.onCreate.
        if (!BasePayActivity.unlockAll) {
            requestAds(true);
        }
        requestTopView(false);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_mll_main);
        // The factory result is cast to BasePayActivity under the "MLL_PAYKEY_DOG" key; any other
        // returned type would throw ClassCastException here.
        payHelper = (BasePayActivity) ((MMCApplication) getActivity().getApplication()).getPayFactory().buildPay(getActivity(), "MLL_PAYKEY_DOG");
        // The helper gets the saved state before this activity registers itself as its listener.
        payHelper.onPreCreate(savedInstanceState);
        payHelper.setPayListener((PayCallback) this);
        requestFloatView(false);
        // The parallel arrays must be filled before the grid adapter and click handlers created
        // later read them by position.
        initMenuData();
        initViews();
        initLeftMenu();

        initRecoverMenu();
    }

    // 左侧菜单恢复购买功能
    Toast recoverToast;
    /**
     * The restore entry is shown and wrapped in a PayButtonGuard under "mll_sxyc_menu_dog"; a
     * click shows a start toast and hands the Enableable to RestoreHelper, which reports the
     * outcome through setClickable.
     */
    void initRecoverMenu() {
        View view = findViewById(R.id.mll_left_menu_ddhf);
        view.setVisibility(View.VISIBLE);
        final PayButtonGuard button = PayButtonGuard.create(view, "mll_sxyc_menu_dog");
        final Enableable enableable = new Enableable(){

            @Override
            public void setClickable(boolean enable) {
                // True only when everything is not already unlocked and at least one purchase
                // exists.
                boolean hasPurchase = !BasePayActivity.unlockAll && BasePayActivity.hasAnyPurchase(getActivity());
                recoverToast.cancel();
                if (enable) {// 检测到有恢复数据
                    // The callback returns silently unless a purchase exists, or unlockAll is set
                    // and a bundle exists. Example: unlockAll false with no purchase gives
                    // !hasPurchase true and !unlockAll true, so it returns; unlockAll true with a
                    // bundle gives (false || false), so it continues.
                    if (!hasPurchase && (!BasePayActivity.unlockAll || !BasePayActivity.hasAnyBundle(getActivity()))) {// 查当前是否收费（未收费的）
                        return;
                    }
                    button.setClickable(true);
                    ((PayCallback) getActivity()).getSexagenaryDesc("re");
                    Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_success), Toast.LENGTH_LONG).show();
                } else {
                    // A failed restore disables the guarded button and shows the failure toast.
                    button.setClickable(false);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_failture), Toast.LENGTH_LONG).show();
                }
            }};
        button.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示Toast
                recoverToast = Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_start), Toast.LENGTH_LONG);
                recoverToast.show();
                // 恢复
                RestoreHelper helper = new RestoreHelper(getActivity());
                helper.restoreData(enableable);
            }
        });
    }

    /**
     * Fills four parallel lists indexed by grid position. The unlockAll layout and the other
     * layout differ only in that positions 2 and 3 trade places in classes, colors and icons, and
     * each uses its own title array, which needs at least six entries.
     */
    private void initMenuData() {
        if (BasePayActivity.unlockAll) {
            activityClasses = new Class[]{MllYannianActivity.class, MllHaoYunActivity.class, MllGeRenYunChengActivity
                    .class, MllShengXiaoYunChenActivity.class, MllTouZiActivity.class, MllZeRiActivity.class};
            colorIds = new int[]{R.color.mll_zhuse_hong, R.color.mll_zhuse_lan, R.color.mll_main_hong,
                    R.color.mll_zhuse_fenhong, R.color.mll_zhuse_cheng, R.color.mll_zhuse_huan};
            drawableIds = new int[]{R.drawable.mll_yanianyunheng, R.drawable.mll_haoyunfengshuizheng,
                    R.drawable.mll_gerenyuncheng, R.drawable.mll_shengxiaoyuncheng, R.drawable.mll_tuozizhinan,
                    R.drawable.mll_zerishengtong};
            titles = getResources().getStringArray(R.array.mll_main_titles_gm);
        } else {
            activityClasses = new Class[]{MllYannianActivity.class, MllHaoYunActivity.class, MllShengXiaoYunChenActivity
                    .class, MllGeRenYunChengActivity.class, MllTouZiActivity.class, MllZeRiActivity.class};
            colorIds = new int[]{R.color.mll_zhuse_hong, R.color.mll_zhuse_lan, R.color.mll_zhuse_fenhong,
                    R.color.mll_main_hong, R.color.mll_zhuse_cheng, R.color.mll_zhuse_huan};
            drawableIds = new int[]{R.drawable.mll_yanianyunheng, R.drawable.mll_haoyunfengshuizheng,
                    R.drawable.mll_shengxiaoyuncheng, R.drawable.mll_gerenyuncheng, R.drawable.mll_tuozizhinan,
                    R.drawable.mll_zerishengtong};
            titles = getResources().getStringArray(R.array.mll_main_titles);
        }
    }

    /**
     * 菜单view布局
     */
    private void initViews() {
        // Sets up the drawer's shadow and scrim, the plugin layout, the grid's delayed fill, and
        // the click handlers for the top-left button, the two plugin entries and the shop.
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.setScrimColor(getResources().getColor(R.color.mll_main_scrimcolor));
        OnlineParams.update(this);

        // checkTaisuiFo always returns true, so the GONE branch is never taken.
        if (checkTaisuiFo(getActivity())) {
            findViewById(R.id.mll_pulg_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mll_pulg_layout).setVisibility(View.GONE);
        }

        gridView = findViewById(R.id.mml_main_gv);
        circleView = findViewById(R.id.myview);
        dashiView = findViewById(R.id.mll_main_dashi);

        // Moves the dashi label's y to 64dp after a 100 ms delay over 1000 ms; the grid gets its
        // adapter only when this ends, so it stays empty for about 1.1 s.
        com.nineoldandroids.animation.ObjectAnimator notifyTextAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(dashiView, "y", new float[]{DensityUtil
                .dipToPx(getActivity(), 64.0F)});
        notifyTextAnim.setStartDelay(100L);
        notifyTextAnim.setDuration(1000L);
        notifyTextAnim.start();
        // Registered after start(), but the end callback can only fire after the delay and
        // duration, so it is still received.
        notifyTextAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                initGridAdapter();
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
            }
        });
        findViewById(R.id.mll_top_left_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the left drawer that holds the entries bound in initLeftMenu and
                // initRecoverMenu.
                drawerLayout.openDrawer(findViewById(R.id.mll_main_left_menu));
            }
        });


        findViewById(R.id.mll_taisui).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTaisui(v);
                MobclickAgent.onEvent(getActivity(), "主页", "拜太岁完整");
            }

        });

        findViewById(R.id.mll_bmf).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBmf(v);
                MobclickAgent.onEvent(getActivity(), "主页", "本命佛完整");
            }
        });

        kyscView = findViewById(R.id.mll_kysc);
        // When everything is unlocked, the shop entry stays hidden and never gets a click handler.
        if (BasePayActivity.unlockAll) {
            kyscView.setVisibility(View.GONE);
        } else {
            kyscView.setVisibility(View.VISIBLE);
            findViewById(R.id.mll_kysc).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goKysc(v);
                    MobclickAgent.onEvent(getActivity(), "主页", "开运商城完整");
                }
            });
        }

    }

    private void initGridAdapter() {

        // Item positions map straight onto titles, drawableIds, colorIds and activityClasses, so
        // those arrays must stay in matching order.
        gridAdapter = new GridItemAdapter(titles, drawableIds);
        ScaleBounceAdapter animAdapter = new ScaleBounceAdapter(gridAdapter, 0f);
        // ScaleBounceAdapter wraps the item adapter with a 0f argument and is given the grid
        // before it becomes the grid's adapter.
        animAdapter.setListView(gridView);
        gridView.setAdapter(animAdapter);

        gridAdapter.setOnItemClickListener(new oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.GridItemAdapter
                .OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position, long id) {
                // Every tap goes through startItemAnimation, which decides between the pay dialog
                // and the reveal; the analytics label is read from MenuTitles.menuTitles at the
                // same position.
                startItemAnimation(v, position, colorIds[position]);
                MobclickAgent.onEvent(getActivity(), "主页", MenuTitles.menuTitles[position]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0, 0 turns off the window transition when returning here.
        getActivity().overridePendingTransition(0, 0);

        /**
         * 关闭动画层
         */
        if (circleView != null && circleView.getStatus() == 1) {
            circleView.close(anchorHeight / 2,
                    new CircleAnimView.AnimListener() {

                        @Override
                        public void onAnimStart() {

                        }


                        @Override
                        public void onAnimEnd() {
                            // Clears the reveal and the stored height once closing ends, so the
                            // next tap starts from zero.
                            circleView.stop();
                            anchorHeight = 0;
                            // "display_comment" shows the review dialog once and is cleared right
                            // after.
                            if (PrefsHelper.getBoolean(getActivity(), "display_comment")) {
                                showCommentDialog();
                                PrefsHelper.putBoolean(getActivity(), "display_comment", false);
                            }
                        }
                    });
        } else {
            circleView.setStatus(0);
            circleView.setRadius(0.0F);
        }
        // Runs after a review-dialog confirm has set "is_from_where" to "app_shop", until
        // "is_mark_done" is set. The source is reset to "others" first, so each return is judged
        // only once.
        if (!PrefsHelper.getBoolean(this, "is_mark_done") && PrefsHelper.getString(getActivity(), "is_from_where").equals
                ("app_shop")) {
            long now = new Date().getTime();
            long enterTime = PrefsHelper.getLong(getActivity(), "enter_time");
            PrefsHelper.putString(getActivity(), "is_from_where", "others");
            // enterTime 0 means no confirm was ever recorded. Example: a confirm at time t and a
            // return at t + 20000 ms gives 20000 > 15000, so the success dialog shows and marks
            // done; a return at t + 10000 ms shows the failed dialog, whose confirm re-arms the
            // check.
            if (enterTime != 0 && now - enterTime > 15000L) {
                showCommentSuccessDialog();
                PrefsHelper.putBoolean(getActivity(), "is_mark_done", true);
            } else {
                showCommentFailedDialog();
            }
        }
        DebugLog.log("from_fo", "" + PrefsHelper.getBoolean(getActivity(), "from_fo_or_taisui"));
        // After a flagged return, the grid entry for MllShengXiaoYunChenActivity is opened
        // automatically: it sits at position 3 when unlockAll is set and at position 2 otherwise.
        if (PrefsHelper.getBoolean(getActivity(), "from_fo_or_taisui")) {
            if (BasePayActivity.unlockAll) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 500 ms until the grid has a child at that index, since the
                        // grid is filled only after the dashi animation ends.
                        if (gridView.getChildAt(3) == null) {
                            gridView.postDelayed(this, 500);
                            return;
                        }
                        startItemAnimation(gridView.getChildAt(3), 3, colorIds[3]);
                    }
                }, 500);
            } else if (BasePayActivity.hasAccessTo(getActivity(), 2)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gridView.getChildAt(2) == null) {
                            gridView.postDelayed(this, 500);
                            return;
                        }
                        startItemAnimation(gridView.getChildAt(2), 2, colorIds[2]);
                    }
                }, PrefsHelper.getBoolean(getActivity(), "from_fo_or_taisui_cnpay") ? 2500 : 500);
            }
            // Both flags are cleared at once, so the automatic open happens a single time per
            // flagged return.
            PrefsHelper.putBoolean(getActivity(), "from_fo_or_taisui", false);
            PrefsHelper.putBoolean(getActivity(), "from_fo_or_taisui_cnpay", false);
        }
    }

    /**
     * 点击开始动画
     */
    public void startItemAnimation(View v, final int position, final int colorId) {
        // 检查是否收费
        if (!BasePayActivity.hasAccessTo(getActivity(), position)) {
            // Stored so that a successful payment reported to getSexagenaryDesc reopens this same
            // entry.
            selectedIndex = position;
            PayDialog.showPayDialog(getActivity(), payHelper);
            return;
        }
        paid = false;
        // Taps made while a reveal is still running are ignored.
        if (circleView.isAnimating) {
            return;
        }
        circleView.stop(); // 关闭动画
        anchorHeight = 0;

        /**
         * 设置点击时动画位置
         */
        int[] locs = UiUtils.getCenterInWindow(getActivity(), v);
        // The reveal is centered on the tapped cell's center in window coordinates.
        circleView.setCenter(locs[0], locs[1]);

        circleView.setCircleColor(getResources().getColor(colorId), 1.0F);
        // The cell height sets the starting size for open and is halved by onResume when the
        // reveal closes.
        anchorHeight = v.getHeight();

        circleView.open(anchorHeight,
                new CircleAnimView.AnimListener() {

                    // The reveal view is made non-focusable at start and focusable again at the
                    // end.
                    @Override
                    public void onAnimStart() {
                        // 动画开始
                        circleView.setViewFocusable(false);
                    }

                    @Override
                    public void onAnimEnd() {
                        // 动画结束
                        circleView.setViewFocusable(true);
                        // The target class comes from activityClasses at the tapped position and
                        // is started with the extra "isamin" set to true.
                        Intent intent = new Intent(getActivity(), activityClasses[position]);
                        intent.putExtra("isamin", true);
                        getActivity().startActivity(intent);
                    }
                });
    }

    /**
     * Click handler for the left-menu views bound in initLeftMenu. Only the hg2015 and chicken
     * entries reach the shared startActivity call; every other branch acts on its own and returns,
     * and unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {

        Intent intent;
        if (v.getId() == R.id.mll_left_menu_gyds) {
            GydsEntry.open(getActivity());
            return;
        }
        if (v.getId() == R.id.mll_left_menu_hg2015) {
            MobclickAgent.onEvent(getActivity(), MenuTitles.menuTitles[6]);
            intent = new Intent(getActivity(), MllYuCeHuiGuActivity.class);
        } else if (v.getId() == R.id.mll_left_menu_hg2018_chicken) {
            intent = new Intent();
            // The target is named by a class-name string in another package and started with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setClassName(getActivity(), "oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (v.getId() == R.id.mll_left_menu_gyapp) {// 关于APP
            WebBrowserActivity.launch(getActivity(), "http://m.fortune-site.example/tuiguang/mll/", getString(R.string.mll_left_menu_gyapp));
            return;
        } else if (v.getId() == R.id.mll_left_menu_about_us) {// 关于我们
            WebBrowserActivity.launch(getActivity(), "http://m.fortune-site.example/Index/mll", getString(R.string.mll_left_menu_about_us));
            return;
        } else if (v.getId() == R.id.mll_left_menu_yypf) {// 跳转应用市场
            // The string resource "isGm" chooses between the Google Play details page and the
            // generic market page for this package.
            if (getResources().getString(R.string.isGm).equals("true")) {
                DensityUtil.openGooglePlayDetail(getActivity(), getPackageName());
            } else {
                DensityUtil.openMarketDetail(getActivity(), getPackageName());
            }
            return;
        } else if(v.getId() == R.id.mll_left_menu_yyfk){
            LeftMenuActions.Yyfk.open(getActivity());
            return;
        } else {
            return;
        }
        getActivity().startActivity(intent);
    }

    /**
     * Sends all seven left-menu ids to this activity's onClick; the restore entry is wired
     * separately in initRecoverMenu.
     */
    private void initLeftMenu() {
        UiUtils.bindClick(this, R.id.mll_left_menu_gyds, this);
        UiUtils.bindClick(this, R.id.mll_left_menu_hg2018_chicken, this);
        UiUtils.bindClick(this, R.id.mll_left_menu_hg2015, this);
        UiUtils.bindClick(this, R.id.mll_left_menu_gyapp, this);
        UiUtils.bindClick(this, R.id.mll_left_menu_about_us, this);
        UiUtils.bindClick(this, R.id.mll_left_menu_yypf, this);
        UiUtils.bindClick(this, R.id.mll_left_menu_yyfk, this);
    }

    /**
     * 本命佛
     */
    public void goBmf(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BenMingFoMainActivity.class);
        startActivity(intent);
    }

    /**
     * 商城
     */
    public void goKysc(View view) {
        // Opens the shop page in the in-app browser, passing the package name as the second text
        // argument.
        WebBrowserActivity.launch(this, "https://shop.fortune-site.example/special/zhuanti/3248.html?channel=android_mllapp", getPackageName());
    }

    /**
     * 拜太岁
     */
    public void goTaisui(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), oms.mmc.fortunetelling.hexagramssign.baitaisui.MainActivity.class);
        startActivity(intent);
    }

    /**
     * 评论 Dialog
     */
    private void showCommentDialog() {
        // On confirm, the dialog opens the store review page and records "enter_time" and
        // "is_from_where" = "app_shop", which onResume checks on the next return.
        final WarnDialog dialog = new WarnDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.mll_comment_dialog)).setCancelText(getString(R.string
                .mll_comment_btn_cancel)).setConfirmText(getString(R.string.mll_comment_btn_confirm))
                .setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getResources().getString(R.string.isGm).equals("true")) {
                            DensityUtil.openGooglePlayComment(getActivity());
                        } else {
                            DensityUtil.openMarketComment(getActivity());
                        }
                        Date date = new Date();
                        PrefsHelper.putLong(getActivity(), "enter_time", date.getTime());
                        PrefsHelper.putString(getActivity(), "is_from_where", "app_shop");
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showCommentFailedDialog() {
        // Offers the same store-review confirm again, which re-records the time and source so the
        // next return is checked anew.
        final WarnDialog dialog = new WarnDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.mll_comment_failed));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(getString(R.string.mll_comment_failed_cancel)).setConfirmText(getString(R.string
                .mll_comment_failed_confirm)).setCancelListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getResources().getString(R.string.isGm).equals("true")) {
                    DensityUtil.openGooglePlayComment(getActivity());
                } else {
                    DensityUtil.openMarketComment(getActivity());
                }
                dialog.dismiss();
                Date date = new Date();
                PrefsHelper.putLong(getActivity(), "enter_time", date.getTime());
                PrefsHelper.putString(getActivity(), "is_from_where", "app_shop");
            }
        }).show();
    }

    public void showCommentSuccessDialog() {
        // The buttons and their listeners are set only when not everything is unlocked; with
        // unlockAll set, only the title is shown.
        final WarnDialog dialog = new WarnDialog(getActivity());
        dialog.setTitle(getString(R.string.mll_comment_success));
        if (!BasePayActivity.unlockAll) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmText(getString(R.string.mll_comment_success_confirm)).setCancelListener(
                    new View.OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirm opens BenMingFoKaiGuangActivity with the extra "position" set to 0.
                    Intent intent = new Intent(getActivity(), BenMingFoKaiGuangActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
