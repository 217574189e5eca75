/*
 * The main lamp-lighting screen for one user. It is built on TaiSuiMainBase and serves as the
 * PayCallback for its PayUserInfoBase. onCreate reads the user's day count from SharedPreferences
 * keyed by user name, shows either the gold, vessel, cup, burn and fruit views or the present
 * button, lights a lamp for a purchaser, and posts showShuWenDialog. Each lamp comes from
 * incrementGongDe. Unpaid lamps open showPayDialog on click, and playLightsFire starts a flame
 * redraw loop that stops once onDestroy sets destroyed. onBurnFinished adds another lamp and
 * increments the day count.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import oms.mmc.baitaisui.keys.GongdeKeys;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.pay.PayUserInfoBase;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.Logger;
import oms.chicken.util.SQLiteDataHelper;
import oms.mmc.view.AnchorOverlay;
import oms.mmc.view.LightsFire;
import oms.mmc.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点灯主界面
 */
public class DianDengMain extends TaiSuiMainBase implements PayCallback {

    /**
     * Starts as the base class's current user and is replaced by the user that AddUserActivity
     * returns. This is the user passed to the pay manager and used in the purchase checks.
     */
    private SQLiteDataHelper.UserInfo selectedUser;
    /**
     * Epoch millis of the first day. 1 is the default read from prefs and means no begin time has
     * been stored.
     */
    private long beginTime;
    private JSONObject userJson;
    private PayUserInfoBase payManager;

    private ViewGroup goldLayout;
    private ViewGroup vesselLayout;
    private ViewGroup cupLayout;
    private ViewGroup burnLayout;
    private ViewGroup dengLayout;

    private ImageView fruit1View;
    private ImageView fruit2View;

    private LinearLayout baiDayLayout;
    private TextView baiDayText;
    private Button presentButton;
    /**
     * Assigned only in onCreate when the intent carries a user. onBurnFinished reads it, so it
     * depends on that branch having run.
     */
    private SharedPreferences prefs;
    /**
     * The count of days done, read from and written back to prefs under userName + baiDaySuffix.
     */
    private int dayCount;
    /**
     * Set in onDestroy and checked by the flame redraw loop, so the loop stops rescheduling
     * itself.
     */
    private boolean destroyed;


    @Override
    protected int getClothesResId() {
        return R.drawable.taisui_paper_clothes;
    }

    @Override
    protected void setXudanImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.taisui_zhangci);
    }

    @Override
    protected void setTitleView(TextView view) {
        super.setTitleView(view);
        view.setText(getString(R.string.taisui_main_baitaisui));
    }

    @Override
    public void getSexagenaryDesc(String info) {
        // Starts SaveOrderService, lights one more lamp, and turns the title bar's right button
        // into the wallpaper option.
        SaveOrderService.start(getActivity());
        playLightsFire(incrementGongDe());
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);

        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpaperDialog();
            }
        });
        // updateState runs only when neither the day banner nor the present button is visible.
        if (baiDayLayout.getVisibility() == View.VISIBLE) {
        } else if (presentButton.getVisibility() == View.VISIBLE) {
        } else {
            updateState();
        }
    }

    @Override
    public void updateState() {
        super.updateState();
    }

    private void showWallpaperDialog() {
        // 弹出对话框
        final CustomDialog mDialog = new CustomDialog(getActivity());
        mDialog.setContentView(R.layout.taisui_dialog_pay);
        mDialog.getTitleView().setVisibility(View.GONE);
        mDialog.getMessageView().setVisibility(View.GONE);

        ((TextView) mDialog.findViewById(R.id.dialog_pay_textcontent)).setText(R.string.taisui_wrapper_text);
        Button btnOk = mDialog.findViewById(R.id.dialog_pay_quding);
        btnOk.setText(R.string.taisui_wrapper_ok);
        Button btnCancel = mDialog.findViewById(R.id.dialog_pay_quxiao);
        btnCancel.setText(R.string.taisui_wrapper_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
                    // The wallpaper drawable is scaled to exactly the display's pixel size,
                    // without keeping its aspect ratio, and is then set as the system wallpaper.
                    Bitmap bitmap = (BitmapFactory.decodeResource(getResources(), R.drawable.taisui_wallpaper));

                    //获取屏幕的高宽
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int hight = dm.heightPixels;
                    int width = dm.widthPixels;
                    Bitmap bb = Bitmap.createScaledBitmap(bitmap, width, hight, true);
                    wallpaperManager.suggestDesiredDimensions(width, hight);
                    wallpaperManager.setBitmap(bb);
                    Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }//显示设置壁纸对话框

    /**
     * 显示支付
     */
    void showPayDialog(View anchorView) {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setContentView(R.layout.taisui_dialog_pay);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getMessageView().setVisibility(View.GONE);
        dialog.show();
        dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes selectedUser to the pay manager, then closes the dialog.
                payManager.onUserInfoReady(selectedUser);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_pay_quxiao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onBurnFinished() {
        // Posting with zero delay defers setupDengView until the current message finishes, so the
        // new lamp is added after the day bookkeeping below.
        getBurnContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupDengView();
            }
        }, 0);
        if (dayCount >= 0) {
            // Each key is the user name plus a suffix, so every user has a separate flag, day
            // count and begin time.
            prefs.edit().putBoolean(getCurrentUser().userName + GongdeKeys.baitaisuiSuffix, true).commit();
            dayCount = prefs.getInt(getCurrentUser().userName + GongdeKeys.baiDaySuffix, 0);

            // Example: a stored count of 4 is read, becomes 5 and is written back. The banner then
            // shows the begin date formatted as yy年MM月dd日, along with 5.
            beginTime = prefs.getLong(getCurrentUser().userName + GongdeKeys.baiBeginSuffix, 1);
            SimpleDateFormat sim = new SimpleDateFormat("yy年MM月dd日");

            String beginDateStr = sim.format(Long.valueOf(beginTime));
            dayCount++;
            prefs.edit().putInt(getCurrentUser().userName + GongdeKeys.baiDaySuffix, dayCount).commit();
            baiDayText.setText(getString(R.string.taisui_bai_day, beginDateStr, String.valueOf(dayCount)));
            baiDayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call adds another lamp view to the deng container without removing earlier ones. It
     * also empties the burn container and makes it visible.
     */
    protected View incrementGongDe() {

        getEffectController().removeItem(R.drawable.taisui_gently_touch);

        getBurnContainer().removeAllViews();
        getBurnContainer().setVisibility(View.VISIBLE);

        // The view is inflated without a parent and then added, so the container's default layout
        // params apply.
        View xuView = getLayoutInflater().inflate(R.layout.taisui_deng, null);
        getDengContainer().addView(xuView);
        return xuView;

    }

    protected void playLightsFire(final View childView) {
        // Posting to the view runs this setup only after the view has been attached to a window.
        childView.post(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                // Clearing the click listener stops a lit lamp from opening the pay dialog.
                childView.setOnClickListener(null);
                final LightsFire lightFire = childView.findViewById(R.id.view_lights_fire);
                lightFire.setVisibility(View.VISIBLE);

                // 火焰每 160ms 重绘一次
                getDengContainer().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        lightFire.invalidate();
                        getDengContainer().postDelayed(this, 160);
                    }
                }, 180);

                AnchorOverlay.AnchorItem item = new AnchorOverlay.AnchorItem() {
                    @Override
                    public void updatePosition(FrameLayout layout) {
                        super.updatePosition(layout);
                    }
                };
            }
        });
    }

    @Override
    public void onPayCancelled() {
    }

    @Override
    public void onPayFinished() {
    }

    @Override
    public void onDestroy() {
        // Setting destroyed first makes the pending flame runnable exit on its next run instead of
        // redrawing again.
        destroyed = true;
        payManager.onPayBegin();
        super.onDestroy();
    }

    public void nextStep(View view) {
        System.out.println("next");
        Intent intent = new Intent();
        // The second user_content_text extra below replaces this one, so AddUserActivity shows the
        // lamp-lighting explanation.
        intent.putExtra("user_Info", getCurrentUser());
        intent.putExtra("user_bnt_text", getString(R.string.taisui_next_step));
        intent.putExtra("user_content_text", getString(R.string.taisui_kaifu_info_explain));
        intent.setClass(this, AddUserActivity.class);
        intent.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
        startActivityForResult(intent, 24001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The pay manager sees every result first, before the 24001 check below.
        payManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (24001 == requestCode) {
                // Later pay dialogs and purchase checks use this newly returned user.
                selectedUser = (SQLiteDataHelper.UserInfo) intent.getSerializableExtra("user_Info");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化Manager
        payManager = (PayUserInfoBase) getPayController().getPayUserInfo(getActivity(), "BTS_KEY_DOG");
        payManager.onPreCreate(savedInstanceState);
        payManager.setPayListener(this);

        goldLayout = findViewById(R.id.frl_gold);
        vesselLayout = findViewById(R.id.frl_vessel);
        cupLayout = findViewById(R.id.lnl_cup);
        burnLayout = findViewById(R.id.frl_burn);
        dengLayout = findViewById(R.id.frl_deng);

        fruit1View = findViewById(R.id.imv_fruit1);
        fruit2View = findViewById(R.id.imv_fruit2);

        presentButton = findViewById(R.id.btn_present_tribute);

        Intent mIntent = getIntent();
        // The intent's user only decides whether the setup below runs. The values used come from
        // getCurrentUser() and selectedUser.
        SQLiteDataHelper.UserInfo mSelectUser = (SQLiteDataHelper.UserInfo) mIntent.getSerializableExtra("user_Info");
        selectedUser = getCurrentUser();

        baiDayText = findViewById(R.id.taisui_bai_day_TV);
        baiDayLayout = findViewById(R.id.taisui_bai_day);
        if (mSelectUser != null) {
            userJson = new JSONObject();
            try {
                userJson.put("userName", mSelectUser.userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prefs = getSharedPreferences(GongdeKeys.userTimesKey, 0);
            beginTime = prefs.getLong(getCurrentUser().userName + GongdeKeys.baiBeginSuffix, 1);
            Logger.d("mBaiBegin---------------" + beginTime);
            // On the first visit, the current time is stored as this user's begin time.
            if (beginTime == 1) {
                Long beginTimeLong = Calendar.getInstance().getTimeInMillis();
                prefs.edit().putLong(getCurrentUser().userName + GongdeKeys.baiBeginSuffix, beginTimeLong).commit();
            }
            dayCount = prefs.getInt(getCurrentUser().userName + GongdeKeys.baiDaySuffix, 0);

            SimpleDateFormat sim = new SimpleDateFormat("yy年MM月dd日");
            String beginDateStr = sim.format(Long.valueOf(beginTime));

            // The stored value is compared with today's day of year. When it is absent, the value
            // is -1 and never matches.
            long day = prefs.getLong(getCurrentUser().userName + GongdeKeys.lastBaitaisuiKey, -1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());//设置当前日期
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
            // Example: with dayCount 3, a stored day of 45, and today also day 45 of the year, the
            // banner and scene views show and the present button is hidden. On any other day only
            // the present button shows.
            if (dayCount > 0 && (nowDay == -1 || nowDay == day)) {
                baiDayText.setText(getString(R.string.taisui_bai_day, beginDateStr, String.valueOf(dayCount)));
                baiDayLayout.setVisibility(View.VISIBLE);
                goldLayout.setVisibility(View.VISIBLE);
                vesselLayout.setVisibility(View.VISIBLE);
                cupLayout.setVisibility(View.VISIBLE);
                burnLayout.setVisibility(View.VISIBLE);
                fruit1View.setVisibility(View.VISIBLE);
                fruit2View.setVisibility(View.VISIBLE);
                presentButton.setVisibility(View.GONE);
            } else {
                presentButton.setVisibility(View.VISIBLE);
                baiDayLayout.setVisibility(View.GONE);
            }

            Logger.d("mSelectUser.userName" + selectedUser.userName + payManager);

            // A user who has purchased gets the smoke animation and a lit lamp straight away.
            if (PayUserInfoBase.hasPurchased(getActivity(), selectedUser.userName)) {
                startSmogAnimation();
                playLightsFire(incrementGongDe());
            }

            // showShuWenDialog is posted, so it runs after onCreate returns and adds one more
            // lamp.
            getDengContainer().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShuWenDialog();
                }
            }, 0);

            if (PayUserInfoBase.hasPurchased(getActivity(), selectedUser.userName)) {
                getTitleBar().getRightButton().setVisibility(View.VISIBLE);

                getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWallpaperDialog();
                    }
                });
            }//已经购买显示设置壁纸对话框
        }
    }

    protected void showShuWenDialog() {
        final View deng = incrementGongDe();
        AnchorOverlay.AnchorItem shuWenAnchor = new AnchorOverlay.AnchorItem() {

            @Override
            public void updatePosition(FrameLayout layout) {
                computePosition(deng, layout);
                super.updatePosition(layout);
            }
        };
        ImageView shuWenView = new ImageView(this);

        // For a user who has not purchased, clicking this lamp opens the pay dialog. Lamps for a
        // paid user get no listener here.
        if (!PayUserInfoBase.hasPurchased(getActivity(), selectedUser.userName)) {// 没买
            deng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPayDialog(deng);
                }
            });
        }

    }

    /**
     * 显示灯视图
     */
    protected void setupDengView() {
        final View freeDeng = incrementGongDe();

        AnchorOverlay.AnchorItem dengAnchor = new AnchorOverlay.AnchorItem() {
            @Override
            public void updatePosition(FrameLayout layout) {
                computePosition(freeDeng, layout);

                super.updatePosition(layout);
            }
        };
        // The same rule applies to the lamp added after a burn: it opens the pay dialog only while
        // the user has not purchased.
        if (!PayUserInfoBase.hasPurchased(getActivity(), selectedUser.userName)) {// 没买
            freeDeng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPayDialog(freeDeng);
                }
            });
        }
    }

}
