/*
 * Runs a worship screen on top of TaiSuiMainBase that adds a lamp view to the lamp layout, keeps a
 * per-user day counter in SharedPreferences and, for paid users, lights the lamp and offers a
 * wallpaper. onCreate gets the pay helper from the parent page, binds the views and, when the
 * launching intent carries a user, reads that user's start time, day count and last day from
 * preferences keyed by userName plus a BaiTaiSuiConfig suffix. It either shows the day-count panel
 * or the tribute button. After that it posts showShuWenDialog, whose lamp opens a pay confirmation
 * when tapped if the user has not paid. markBurnDone and getSexagenaryDesc are callbacks that
 * advance the counter and light the lamp, and the destroyed flag ends the lamp's repaint loop.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import oms.mmc.payplugin.PayCallback;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.util.Logger;
import oms.mmc.widget.CustomDialog;
import oms.year_2020.pay.BaiTaiSuiPayBase;
import oms.year_2020.baitaisui.config.BaiTaiSuiConfig;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.util.SQLiteDataHelper;
import oms.year_2020.view.LightsFire;
import oms.year_2020.view.PopupOverlay;

import org.json.JSONException;
import org.json.JSONObject;

// 点灯
public class DianDengMain extends TaiSuiMainBase implements PayCallback {

	private ViewGroup cupContainer;

	private ViewGroup vesselContainer;

	private ViewGroup burnContainer;

	private ViewGroup dengContainer;

	private ImageView fruitView1;

	private ImageView fruitView2;

	private Button tributeButton;

	private JSONObject userJson;

	private SharedPreferences prefs;

	private TextView baiDayText;

	/**
	 * Start of the counting period in epoch milliseconds; the value 1 is the default when nothing
	 * is stored.
	 */
	private long beginTime;

	/**
	 * Number of times the counter has been advanced for the current user, mirrored from
	 * preferences.
	 */
	private int dayCount;

	private LinearLayout baiDayLayout;

	/**
	 * User passed to the pay helper when payment is confirmed; replaced by the user returned from
	 * AddUserActivity.
	 */
	private SQLiteDataHelper.UserInfo selectedUser;

	private ViewGroup goldContainer;

	private BaiTaiSuiPayBase payHelper;

	/**
	 * Set in onDestroy and checked by the lamp flicker runnable so that it stops reposting.
	 */
	private boolean destroyed;

	@Override
	protected int getClothesResId() {
		return R.drawable.taisui_paper_clothes;
	}
	/**
	 * Posts the work so that it runs after the lamp view has been attached. It removes the lamp's
	 * click listener so that a lit lamp no longer opens the pay dialog, and it makes the fire view
	 * visible.
	 */
	protected void startLightsAnimation(final View deng) {
		deng.post(new Runnable() {
			@Override
			@SuppressLint("NewApi")
			public void run() {
				deng.setOnClickListener(null); //取消点击灯时触发的事件

				final LightsFire lightsFire = deng.findViewById(R.id.pig_view_lights_fire);
				lightsFire.setVisibility(View.VISIBLE);

				// The flame first repaints after 180 ms, then every 160 ms. The runnable reposts
				// itself, so the flicker keeps going until the screen is destroyed.
				getDengLayout().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						lightsFire.invalidate();
						getDengLayout().postDelayed(this, 160);
					}
				}, 180);

				// 弹出效果

				new PopupOverlay.PopupItem() {
					@Override
					public void layoutPopup(FrameLayout container) {
						super.layoutPopup(container);
					}
				};
			}
		});
	}

	@Override
	protected void setTaisuiImage(ImageView taiSuiImgV) {
		taiSuiImgV.setImageResource(R.drawable.year_2020_bai_main_taisui);
	}

	@Override
	protected void setTitleText(TextView textView) {
		super.setTitleText(textView);
		textView.setText(getString(R.string.year_2020_taisui_main_baitaisui));
	}

	@Override
	public void getSexagenaryDesc(String result) {
		SaveOrderService.start(getActivity());
		startLightsAnimation(addGongDe());
		getTitleBar().getRightButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWallpaperDialog();
			}
		});
		if(baiDayLayout.getVisibility()!=View.VISIBLE) {
			if(tributeButton.getVisibility()==View.VISIBLE) {
				return;
			}
			updateView();
		}
	}

	@Override
	public void updateView() {
		super.updateView();
	}

	/**
	 * Opens the pay dialog. Confirming hands selectedUser to the pay helper and closes the dialog,
	 * and cancelling only closes it. testView is not used.
	 */
	void showConfirmDialog(final View testView){
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setContentView(R.layout.year_2020_taisui_dialog_pay);
		dialog.getTitleView().setVisibility(View.GONE);
		dialog.getBottomView().setVisibility(View.GONE);
		dialog.show();

		dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payHelper.applyUserInfo(selectedUser);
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
	/**
	 * Reuses the pay dialog layout with the wallpaper texts.
	 */
	private void showWallpaperDialog() {

		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setContentView(R.layout.year_2020_taisui_dialog_pay);
		dialog.getTitleView().setVisibility(View.GONE);
		dialog.getBottomView().setVisibility(View.GONE);
		final TextView content = dialog.findViewById(R.id.dialog_pay_textcontent);
		content.setText(R.string.year_2020_taisui_wrapper_text);
		Button ok =dialog.findViewById(R.id.dialog_pay_quding);
		ok.setText(R.string.year_2020_taisui_wrapper_ok);
		Button cancel =dialog.findViewById(R.id.dialog_pay_quxiao);
		cancel.setText(R.string.year_2020_taisui_wrapper_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If any step throws, the failure toast is shown and the dialog stays open so the
				// user can try again.
				try {
					// 将壁纸图缩放到屏幕大小后设为桌面壁纸
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taisui_wallpaper_pig);
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int height = metrics.heightPixels;
					int width = metrics.widthPixels;
					// The bitmap is stretched to the exact screen pixel size, so its aspect ratio
					// is not kept.
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					wallpaperManager.suggestDesiredDimensions(width, height);
					wallpaperManager.setBitmap(scaledBitmap);
					Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(getActivity(), "设置失败,请重试!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void markBurnDone() {
		getBurnLayout().postDelayed(new Runnable() {
			public void run() {
				showDengView();
			}
		}, 0);


		// 表示成功白太岁几个
		if(dayCount >=0) {
			// Marks this user as having completed the ritual. The key is the user name plus a
			// suffix, so each user keeps separate records.
			prefs.edit().putBoolean(getCurrentUser().userName + BaiTaiSuiConfig.baitaisuiSuffix, true).commit();

			dayCount = prefs.getInt(getCurrentUser().userName + BaiTaiSuiConfig.baiDaySuffix, 0);
			beginTime = prefs.getLong(getCurrentUser().userName + BaiTaiSuiConfig.baiBeginSuffix, 1L);
			SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日");
			String beignString = sdf.format(beginTime);
			// The counter is re-read from preferences before it is incremented, so a stored 3
			// becomes 4, and 4 is written back and shown together with the formatted start date.
			dayCount += 1;

			prefs.edit().putInt(getCurrentUser().userName + BaiTaiSuiConfig.baiDaySuffix, dayCount).commit();
			baiDayText.setText(getString(R.string.year_2020_taisui_bai_day, beignString, String.valueOf(dayCount)));
			baiDayLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the burn layout and makes it visible, then inflates a new lamp and appends it to the
	 * lamp layout. Each call adds another lamp view, and callers use the returned view to attach
	 * listeners or start the lighting.
	 */
	protected View addGongDe() {
		getSmogHelper().removePopup(R.drawable.taisui_gently_touch);
		getBurnLayout().removeAllViews();
		getBurnLayout().setVisibility(View.VISIBLE);
		final View deng = getLayoutInflater().inflate(R.layout.year_2020_taisui_deng, null);
		getDengLayout().addView(deng);


		return deng;
	}

	/**
	 * Adds a lamp. If this user has not paid, tapping the lamp asks for confirmation before
	 * payment.
	 */
	protected void showShuWenDialog() {
		 final View deng = addGongDe();

		//自定义提示
		new PopupOverlay.PopupItem() {
			@Override
			public void layoutPopup(FrameLayout container) {
				updatePosition(deng, container);
				super.layoutPopup(container);
			}
		};

		new ImageView(this);

		if(!BaiTaiSuiPayBase.hasPaid(getActivity(), selectedUser.userName)) {
			deng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDialog(deng);
				}
			});
		}
	}

	/**
	 * Same lamp setup as showShuWenDialog, used after the burn step completes.
	 */
	protected void showDengView() {
		final View deng = addGongDe();

		//自定义提示
		new PopupOverlay.PopupItem() {
			@Override
			public void layoutPopup(FrameLayout container) {
				updatePosition(deng, container);
				super.layoutPopup(container);
			}
		};
		if(!BaiTaiSuiPayBase.hasPaid(getActivity(), selectedUser.userName)) {
			deng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					showConfirmDialog(deng);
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

	/**
	 * Opens AddUserActivity with request code 24001 to pick a user; onActivityResult reads the
	 * chosen user back.
	 */
	public void nextStep(View v){
		System.out.println("next");

		Intent data = new Intent();
		data.putExtra("user_Info", getCurrentUser());

		data.putExtra("user_bnt_text",getString(R.string.year_2020_taisui_next_step));
		data.putExtra("user_content_text",getString(R.string.year_2020_taisui_kaifu_info_explain));
		data.setClass(this, AddUserActivity.class);
		// This put uses the same key as the one above and replaces its value, so AddUserActivity
		// receives the lamp-lighting explanation.
		data.putExtra("user_content_text",getString(R.string.year_2020_taisui_diandeng_info_explain));
		startActivityForResult(data, 24001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pay helper sees every result first, so it can handle its own request codes.
		payHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode && 24001 == requestCode) {
			selectedUser = (SQLiteDataHelper.UserInfo) data.getSerializableExtra("user_Info");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast assumes the parent page returns a BaiTaiSuiPayBase for this key.
		payHelper = (BaiTaiSuiPayBase) getParentPage().getPayHelper(getActivity(), "BTS_KEY_2020");
		payHelper.onPreCreate(savedInstanceState);
		payHelper.setPayListener(this);

		goldContainer = findViewById(R.id.frl_gold);
		vesselContainer = findViewById(R.id.frl_vessel);
		cupContainer = findViewById(R.id.lnl_cup);
		burnContainer = findViewById(R.id.frl_burn);
		dengContainer = findViewById(R.id.frl_deng);

		fruitView1 = findViewById(R.id.imv_fruit1);
		fruitView2 = findViewById(R.id.imv_fruit2);

		tributeButton = findViewById(R.id.btn_present_tribute);

		Intent intent = getIntent();
		SQLiteDataHelper.UserInfo userinfo = (SQLiteDataHelper.UserInfo)intent.getSerializableExtra("user_Info");

		selectedUser = getCurrentUser();
		baiDayText = findViewById(R.id.taisui_bai_day_TV);
		baiDayLayout = findViewById(R.id.taisui_bai_day);


		// All preference-based setup, including the paid checks, runs only when the intent carries
		// a user; otherwise prefs stays null.
		if(userinfo!=null){
			userJson = new  JSONObject();
			try {
				userJson.put("userName", userinfo.userName);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			prefs = getSharedPreferences(BaiTaiSuiConfig.userTimesKey,MODE_PRIVATE);
			beginTime = prefs.getLong(getCurrentUser().userName + BaiTaiSuiConfig.baiBeginSuffix, 1L);
			Logger.d("mBaiBegin---------------" + beginTime);
			// A stored value of 1 means no start was recorded, so the current time is saved as the
			// start for later reads.
			if(beginTime==1) {
				Long CurrentTime = Calendar.getInstance().getTimeInMillis();
				prefs.edit().putLong(getCurrentUser().userName + BaiTaiSuiConfig.baiBeginSuffix, CurrentTime).commit();
			}
			dayCount = prefs.getInt(getCurrentUser().userName + BaiTaiSuiConfig.baiDaySuffix, 0);
			SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日");
			String beignString = sdf.format(beginTime);
			// 当天已经白太岁过
			long lastDay = prefs.getLong(getCurrentUser().userName + BaiTaiSuiConfig.lastBaitaisuiSuffix,-1L);
			Calendar c = Calendar.getInstance();

			c.setTimeInMillis(System.currentTimeMillis());
			int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
			// The panels are shown as already done only when the counter is positive and today's
			// day of year equals the stored last day. For example, with dayCount 2 and lastDay 45
			// on day 45, the tribute button is hidden. In every other case the tribute button is
			// shown and the panel is hidden.
			if(dayCount>0&&( dayOfYear == -1 || dayOfYear== lastDay)) {
				baiDayText.setText(getString(R.string.year_2020_taisui_bai_day, beignString, String.valueOf(dayCount)));
				baiDayLayout.setVisibility(View.VISIBLE);
				goldContainer.setVisibility(View.VISIBLE);
				vesselContainer.setVisibility(View.VISIBLE);
				cupContainer.setVisibility(View.VISIBLE);
				burnContainer.setVisibility(View.VISIBLE);
				fruitView1.setVisibility(View.VISIBLE);
				fruitView2.setVisibility(View.VISIBLE);
				tributeButton.setVisibility(View.GONE);
			}else {
				tributeButton.setVisibility(View.VISIBLE);
				baiDayLayout.setVisibility(View.GONE);
			}
			Logger.d("mSelectUser.userName"+selectedUser.userName+payHelper);
			// Paid users get the smoke animation and a lit lamp straight away.
			if(BaiTaiSuiPayBase.hasPaid(getActivity(),selectedUser.userName)){
				startSmokeAnimation();
				startLightsAnimation(addGongDe());
			}
			// Posted with no delay so that it runs after onCreate returns and adds another lamp
			// view.
			getDengLayout().postDelayed(new Runnable() {
				@Override
				public void run() {
					showShuWenDialog();
				}
			},0);

			if(BaiTaiSuiPayBase.hasPaid(getActivity(),selectedUser.userName)){
				getTitleBar().getRightButton().setVisibility(View.VISIBLE);
				getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showWallpaperDialog();
					}
				});
			}
		}
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		payHelper.onPayBegin();
		super.onDestroy();
	}
}
