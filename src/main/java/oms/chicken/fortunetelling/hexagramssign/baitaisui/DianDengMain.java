/*
 * Main lamp screen for one user, built on TaiSuiMainBase and taking payment callbacks. onCreate
 * fetches a PaymentBase helper by key and, when the intent carries a user, keeps that user's start
 * time and day count in the "user_times" preferences. It then chooses between showing the
 * offerings and the tribute button. Lamp views are inflated into the lamp container; while the
 * selected user has not purchased, tapping one opens a pay dialog, and after purchase the flame is
 * animated and a wallpaper button appears in the title bar. markBurnDone adds one to the stored
 * day count.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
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

import oms.chicken.baitaisui.preference.PrefKeys;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.payment.PaymentBase;
import oms.chicken.util.SQLiteDataHelper;
import oms.chicken.view.LightsFire;
import oms.chicken.view.PopupAnchorManager;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.util.Logger;
import oms.mmc.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点灯主界面
 */
public class DianDengMain extends TaiSuiMainBase implements PayCallback {

    /**
     * Payment helper obtained in onCreate. It also receives onActivityResult and is released in
     * onDestroy.
     */
    private PaymentBase btsHelper;
    private SQLiteDataHelper.UserInfo selectedUser;
    private SharedPreferences prefs;
    /**
     * Days counted for the current user, mirrored in the user's _bai_day preference. markBurnDone
     * stops early when this is negative.
     */
    private int dayCount;
    /**
     * Start time in millis; 1 is the "not yet stored" default read from preferences.
     */
    private long  baiBeginTime;
    private LinearLayout baiDayLayout;
    private TextView baiDayText;

    private Button tributeButton;

    /**
     * Set in onDestroy so the flame redraw loop stops reposting itself.
     */
    private boolean destroyed;
    
    /**
     * Posted to the target's queue, so it runs after the current work. It removes the lamp's click
     * listener so a lit lamp no longer opens the pay dialog, shows the flame view and starts a
     * redraw loop on the lamp container.
     */
    protected void startLightsAnimation(final View target) {
        target.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                target.setOnClickListener(null);
                final LightsFire fire = target.findViewById(R.id.view_lights_fire_chicken);
                fire.setVisibility(View.VISIBLE);
                
                // First redraw after 180 ms, then every 160 ms. It reposts itself until the
                // activity is destroyed.
                getDengContainer().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // Each invalidate forces LightsFire to redraw; at one per 160 ms that is
                        // about six redraws a second.
                        fire.invalidate();
                        getDengContainer().postDelayed(this, 160);
                    }
                    
                }, 180);                
                PopupAnchorManager.PopupAnchor anchor = new PopupAnchorManager.PopupAnchor() {
                    
                    @Override
                    public void updateMargins(FrameLayout flRoot) {
                        super.updateMargins(flRoot);
                    }
                };
            }
        });
    }
    
    @Override
    protected void setXudanImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.taisui_zhangci_chicken_02);
    }

    @Override
    public void getSexagenaryDesc(String name) {
        // Overrides the base hook: starts SaveOrderService, inflates a new lamp and lights it, and
        // shows the wallpaper button. The base refresh runs only when neither the day banner nor
        // the tribute button is visible, so after onCreate has shown the tribute button it returns
        // early.
        SaveOrderService.start(getActivity());
        startLightsAnimation(saveGongDe());
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpaperDialog();
            }
        });
        if(baiDayLayout.getVisibility() == View.VISIBLE || tributeButton.getVisibility() == View.VISIBLE) {
        	return;
        }
        refreshTaiSuiState();
    }
    
    @Override
    public void refreshTaiSuiState() {
        super.refreshTaiSuiState();
    }
    
    @Override
    protected int getClothesResId() {
        return R.drawable.taisui_paper_clothes;
    }
    
    @Override
    protected void setupTitle(TextView txtTitle) {
        super.setupTitle(txtTitle);
        txtTitle.setText(getString(R.string.taisui_main_baitaisui));
    }
    /**
     * Confirm starts payment for selectedUser through the helper, then closes the dialog; cancel
     * only closes it.
     */
    void showSaveDialog(View view) {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setContentView(R.layout.taisui_dialog_pay_chicken);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getBottomView().setVisibility(View.GONE);
        dialog.show();
        dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        btsHelper.pay(selectedUser);
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.dialog_pay_quxiao).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }
    private ViewGroup goldFrame, vesselFrame, cupLayout, burnFrame, dengFrame;
    private ImageView fruitImage1, fruitImage2;

    /**
     * Removes the touch hint anchor, empties and shows the burn container, then inflates a lamp
     * layout, appends it to the lamp container and returns it. The lamp container is not cleared,
     * so each call adds one more lamp view.
     */
    protected View saveGongDe() {
        getEffects().removeAnchor(R.drawable.taisui_gently_touch);
        getBurnContainer().removeAllViews();
        // 供香容器显现
        getBurnContainer().setVisibility(View.VISIBLE);
        // 载入灯视图
        View oil = getLayoutInflater().inflate(R.layout.taisui_deng_chicken, null);
        getDengContainer().addView(oil);
        return oil;
    }
    @Override
    protected void markBurnDone() {
        burnContainerPost();
        if(dayCount < 0) {
        	return;
        }
        prefs.edit().putBoolean(getCurrentUser().userName + PrefKeys.baitaisuiSuffix,true).commit();
        dayCount = prefs.getInt(getCurrentUser().userName+ PrefKeys.baiDaySuffix,0);
        // Uses the same default 1 that onCreate treats as no start time stored.
        baiBeginTime = prefs.getLong(getCurrentUser().userName+PrefKeys.baiBeginSuffix,1);
        // Formats as a two-digit year, month and day, each followed by its Chinese unit character.
        String beginDate = new SimpleDateFormat("yy年MM月dd日").format(baiBeginTime);
        dayCount++;
        prefs.edit().putInt(getCurrentUser().userName + PrefKeys.baiDaySuffix, dayCount).commit();
        baiDayText.setText(getString(R.string.taisui_bai_day,beginDate, String.valueOf(dayCount)));
        baiDayLayout.setVisibility(View.VISIBLE);
    }
    /**
     * A zero delay still defers refreshDengView until the current message, such as this
     * markBurnDone call, has finished.
     */
    private void burnContainerPost() {
        getBurnContainer().postDelayed(new Runnable() {

            @Override
            public void run() {

                refreshDengView();
            }
        }, 0);
    }
    /**
     * Adds a fresh lamp view and, if the selected user has not purchased, makes tapping it open
     * the pay dialog.
     */
    protected void refreshDengView() {
        final View anchor = saveGongDe();
        PopupAnchorManager.PopupAnchor popupAnchor = new PopupAnchorManager.PopupAnchor() {
            
            @Override
            public void updateMargins(FrameLayout flRoot) {
                placeAt(anchor, flRoot);
                super.updateMargins(flRoot);
            }
        };
        if(!PaymentBase.hasPurchased(getActivity(), selectedUser.userName)){
            anchor.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showSaveDialog(anchor);
                }
            });
        }
       
    }
    /**
     * Behaves like refreshDengView: it adds a lamp view that opens the pay dialog on tap while the
     * user has not purchased.
     */
    protected void showShuWenDialog() {
        final View anchor = saveGongDe();
        PopupAnchorManager.PopupAnchor popupAnchor = new PopupAnchorManager.PopupAnchor() {
            
            @Override
            public void updateMargins(FrameLayout flRoot) {
                placeAt(anchor, flRoot);
                super.updateMargins(flRoot);
            }
        };
        final ImageView shuwenImage = new ImageView(this);

        if(!PaymentBase.hasPurchased(getActivity(), selectedUser.userName)){
            anchor.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showSaveDialog(anchor);
                }
            });
        }
       
    }

    @Override
    public void onPayFinished() {
    }

    @Override
    public void onPayCancelled() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is fetched from the helper manager by the key string and cast, so the
        // registered object must be a PaymentBase.
        btsHelper = (PaymentBase) getHelperManager().getHelper(getActivity(),
                "BTS_KEY_CHICKEN");
        btsHelper.onCreate(savedInstanceState);
        btsHelper.setPayCallback(this);
        goldFrame = findViewById(R.id.frl_gold);
        vesselFrame = findViewById(R.id.frl_vessel);
        cupLayout = findViewById(R.id.lnl_cup);
        burnFrame = findViewById(R.id.frl_burn);
        dengFrame = findViewById(R.id.frl_deng);
        fruitImage1 = findViewById(R.id.imv_fruit1);
        fruitImage2 = findViewById(R.id.imv_fruit2);
        tributeButton = findViewById(R.id.btn_present_tribute);
        // Two users are read here. The intent's user gates the block below, while selectedUser
        // comes from the base class and is the one used for purchase checks and payment.
        SQLiteDataHelper.UserInfo intentUser = (SQLiteDataHelper.UserInfo) getIntent().getSerializableExtra("user_Info");
        selectedUser = getCurrentUser();
        baiDayText = findViewById(R.id.taisui_bai_day_TV);
        baiDayLayout = findViewById(R.id.taisui_bai_day);
        // With no user in the intent, none of the preference, banner or lamp setup below runs, and
        // prefs stays null.
        if (intentUser != null) {
            userJson = new JSONObject();
            try {
                userJson.put("userName", intentUser.userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every per-user key below is the current user's name plus a PrefKeys suffix, stored
            // in the "user_times" file.
            prefs = getSharedPreferences(PrefKeys.userTimesKey,0);
            baiBeginTime = prefs.getLong(getCurrentUser().userName+PrefKeys.baiBeginSuffix,1);
            Logger.d("mBaiBegin---------------"+baiBeginTime);
            // On a first visit, the current time is stored as the start time.
            if(baiBeginTime == 1){
                Long beginTime = Calendar.getInstance().getTimeInMillis();
                prefs.edit().putLong(getCurrentUser().userName+PrefKeys.baiBeginSuffix,beginTime).commit();
            }
            dayCount = prefs.getInt(getCurrentUser().userName + PrefKeys.baiDaySuffix, 0);
            
            
            String beginDate = new SimpleDateFormat("yy年MM月dd日").format(baiBeginTime);
            // tempTime defaults to -1 when nothing is stored, and currentTime is today's day of
            // the year, from 1 to 366.
            long tempTime = prefs.getLong(getCurrentUser().userName + PrefKeys.lastBaitaisuiSuffix, -1);
            Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			int currentTime = cal.get(Calendar.DAY_OF_YEAR);
			
            // The offerings show as already made when at least one day is counted and the stored
            // value equals today's day of year, such as 45 stored on the 45th day. Otherwise the
            // tribute button shows and the banner is hidden.
            if(dayCount > 0 && (currentTime == -1 || currentTime == tempTime)) {
                baiDayText.setText(getString(R.string.taisui_bai_day,beginDate,String.valueOf(dayCount)));
                baiDayLayout.setVisibility(View.VISIBLE);
                goldFrame.setVisibility(View.VISIBLE);
                vesselFrame.setVisibility(View.VISIBLE);
                cupLayout.setVisibility(View.VISIBLE);
                burnFrame.setVisibility(View.VISIBLE);
                fruitImage1.setVisibility(View.VISIBLE);
                fruitImage2.setVisibility(View.VISIBLE);
                tributeButton.setVisibility(View.GONE);
            } else {
                tributeButton.setVisibility(View.VISIBLE);
                baiDayLayout.setVisibility(View.GONE);
            }
            Logger.d("mSelectUser.userName"+selectedUser.userName+btsHelper);
            // A user who has paid sees smoke and a lit lamp at once.
            if (PaymentBase.hasPurchased(getActivity(), selectedUser.userName)) {
                startSmogAnimation();
                startLightsAnimation(saveGongDe());
            }
            // Posted so it runs after onCreate returns. It adds another lamp view, which is
            // tappable only for a user who has not paid.
            getDengContainer().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShuWenDialog();
                }
            }, 0);
            // The wallpaper button appears only for a user who has purchased.
            if(PaymentBase.hasPurchased(getActivity(), selectedUser.userName))
            {
                getTitleBar().getRightButton().setVisibility(View.VISIBLE);
                getTitleBar().getRightButton().setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        showWallpaperDialog();
                        
                    }
                });
            }

        }

    }

    private JSONObject userJson;


    /**
     * Reuses the pay dialog layout with wallpaper texts. Confirm decodes the bundled wallpaper,
     * scales it to the display's pixel size (for example 1080 by 1920), suggests that size and
     * sets it. On IOException the error is printed and the dialog stays open.
     */
    private void showWallpaperDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setContentView(R.layout.taisui_dialog_pay_chicken);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getBottomView().setVisibility(View.GONE);
        TextView textView = ((TextView) dialog.findViewById(R.id.dialog_pay_textcontent));
        textView.setText(R.string.taisui_wrapper_text);
        Button queding = dialog.findViewById(R.id.dialog_pay_quding);
        queding.setText(R.string.taisui_wrapper_ok);
        Button quxiao = dialog.findViewById(R.id.dialog_pay_quxiao);
        quxiao.setText(R.string.taisui_wrapper_cancel);
        queding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    WallpaperManager wallpaperManager =WallpaperManager.getInstance(getActivity());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_wallpaper_chicken);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    Bitmap watermask = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    wallpaperManager.suggestDesiredDimensions(width, height);
                    wallpaperManager.setBitmap(watermask);
                    Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        quxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    @Override
    public void onDestroy() {
        // Set before anything else so the next scheduled flame redraw returns instead of
        // reposting.
        destroyed = true;
        btsHelper.release();
        super.onDestroy();
    }
    
    private static final int ADD_USER_REQUEST_CODE = 24001;
    /**
     * Opens AddUserActivity for the current user. The second "user_content_text" overwrites the
     * first, so the form shows the lamp explanation.
     */
    public void nextStep(View view) {
    	System.out.println("next");
		Intent intent = new Intent();
		intent.putExtra("user_Info", getCurrentUser());
		intent.putExtra("user_bnt_text", getString(R.string.taisui_next_step));
		intent.putExtra("user_content_text", getString(R.string.taisui_kaifu_info_explain));
		intent.setClass(this, AddUserActivity.class);
		intent.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
		startActivityForResult(intent, ADD_USER_REQUEST_CODE);
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The payment helper sees every result first. Then an OK from the add-user request
        // replaces selectedUser with the returned user.
        btsHelper.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
			if (ADD_USER_REQUEST_CODE == requestCode) {
				selectedUser = (SQLiteDataHelper.UserInfo) data.getSerializableExtra("user_Info");
			}
		}
    }
}
