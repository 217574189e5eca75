/*
 * Runs a lamp-lighting worship screen on top of TaiSuiMainBase, tracking each user's worship days
 * and gating the lit lamp behind a purchase. onCreate gets the payment manager from the service
 * locator and reads per-user SharedPreferences keys (built as userName plus a BaiTaiSuiConfig
 * suffix) for the start date, day count and last worship day. From these it shows either the
 * offerings or the present button. Lamp views are added by addGongDe and animated by
 * playFireAnimation until the destroyed flag is set. onBurnFinished adds one to the stored day
 * count, and the title-bar right button opens the wallpaper dialog.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import oms.mmc.payplugin.PayCallback;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.util.Logger;
import oms.mmc.widget.CustomDialog;
import oms.pigyear.baitaisui.config.BaiTaiSuiConfig;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.payment.PaymentBase;
import oms.pigyear.util.SQLiteDataHelper.UserInfo;
import oms.chicken.view.PopupAnchorManager;
import oms.pigyear.view.LightsFire;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 点灯祈福
 * 
 */
public class DianDengMain extends TaiSuiMainBase implements PayCallback {
	private ViewGroup dengLayout;
	private UserInfo userInfo;
	private PaymentBase payManager;
	private JSONObject userJson;
	private SharedPreferences preferences;
	private LinearLayout baiDayLayout;
	private TextView baiDayText;
	/**
	 * Start of worship in epoch millis; 1 is the default read from preferences and is treated as
	 * "no start stored yet".
	 */
	private long mBaiBegin;
	/**
	 * Worship count kept under userName + baiDaySuffix; it only changes in onBurnFinished, which
	 * adds one per finished burn.
	 */
	private int dayCount;
	/**
	 * Set in onDestroy; the self-reposting flame redraw in playFireAnimation checks it to stop
	 * looping.
	 */
	private boolean destroyed;
	/**
	 * Reuses the payment dialog layout with wallpaper texts; OK replaces the system wallpaper with
	 * a bundled drawable, Cancel just closes.
	 */
	private void showWallpaperDialog() {
		final CustomDialog dialog = new CustomDialog(getMainActivity());

		dialog.setContentView(R.layout.taisui_dialog_pay);

		dialog.getTitleView().setVisibility(View.GONE);

		dialog.getMessageView().setVisibility(View.GONE);
		TextView contentText = (TextView) dialog
				.findViewById(R.id.dialog_pay_textcontent);
		contentText.setText(R.string.taisui_wrapper_text);
		Button posBtn = dialog.findViewById(R.id.dialog_pay_quding);
		posBtn.setText(R.string.taisui_wrapper_ok);

		Button negBtn = dialog.findViewById(R.id.dialog_pay_quxiao);
		negBtn.setText(R.string.taisui_wrapper_cancel);

		posBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					WallpaperManager wpm = WallpaperManager
							.getInstance(getMainActivity());
					android.graphics.Bitmap image = BitmapFactory
							.decodeResource(getResources(),
									R.drawable.taisui_wallpaper_pig);
					DisplayMetrics dm = new DisplayMetrics();
					getMainActivity().getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					int dmHeight = dm.heightPixels;
					int dmWidth = dm.widthPixels;
					// The image is stretched to the exact display pixel size, so its aspect ratio
					// follows the screen, not the drawable.
					image = android.graphics.Bitmap.createScaledBitmap(image,
							dmWidth, dmHeight, true);
					wpm.suggestDesiredDimensions(dmWidth, dmHeight);
					wpm.setBitmap(image);

					Toast.makeText(getMainActivity(), "设置成功", Toast.LENGTH_SHORT)
							.show();
					// The dialog is dismissed only on success; on any exception it stays open with
					// a failure toast so the user can tap OK again.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getMainActivity(), "设置失败,请重试!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		negBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});


		dialog.show();
	}
	@Override
	protected int getClothesDrawable() {
		return R.drawable.taisui_paper_clothes;
	}

	protected void playFireAnimation(final View incenseFrame) {
		incenseFrame.post(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// Removing the click listener means a lit lamp no longer opens the payment
				// confirmation set by setupFirstStepWithUser or showShuWenDialog.
				incenseFrame.setOnClickListener(null);
				final LightsFire fire = (LightsFire) incenseFrame
						.findViewById(R.id.pig_view_lights_fire);
				fire.setVisibility(View.VISIBLE);

				// 反复重绘灯火
				getDengContainer().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						fire.invalidate();
						// Reposts itself every 160 ms, after a first delay of 180 ms, so the flame
						// keeps redrawing until the screen is destroyed.
						getDengContainer().postDelayed(this, 160);
					}
				}, 180);

				new PopupAnchorManager.PopupAnchor() {
					@Override
					public void updateMargins(FrameLayout incenseParent) {
						super.updateMargins(incenseParent);
					}
				};
			}
		});
	}

	@Override
	protected void setXuDanImage(ImageView xudan_image) {
		xudan_image.setImageResource(R.drawable.taisui_zhangci_pig);
	}

	@Override
	protected void setTitleText(TextView title) {
		super.setTitleText(title);
		title.setText(getString(R.string.taisui_main_baitaisui));
	}

	@Override
	public void getSexagenaryDesc(String sexagenary) {
		// Adds and lights a lamp and shows the wallpaper button whenever the description arrives.
		// It calls refreshState only when onCreate left both the day banner and the present button
		// hidden, so it depends on onCreate having looked those views up.
		SaveOrderService.start(getMainActivity());

		View deng = addGongDe();
		playFireAnimation(deng);

		getTitleBar().getRightButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightButton().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showWallpaperDialog();
					}
				});
		if (baiDayLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		if (presentButton.getVisibility() == View.VISIBLE) {
			return;
		}
		refreshState();
	}

	@Override
	public void refreshState() {
		super.refreshState();
	}

	private ViewGroup goldLayout;
	private ViewGroup vesselLayout;
	private ViewGroup cupLayout;
	private ViewGroup burnLayout;
	private ImageView fruitImage1;
	private ImageView fruitImage2;
	private Button presentButton;

	/**
	 * The view argument is not read; OK starts payment for whatever userInfo currently holds,
	 * which onActivityResult may have replaced.
	 */
	void showConfirmDialog(View dengView2) {
		// 付款对话框
		final CustomDialog dialog = new CustomDialog(getMainActivity());

		dialog.setContentView(R.layout.taisui_dialog_pay);

		dialog.getTitleView().setVisibility(View.GONE);

		dialog.getMessageView().setVisibility(View.GONE);

		dialog.show();
		View dingBtn = dialog.findViewById(R.id.dialog_pay_quding);
		View cancelBtn = dialog.findViewById(R.id.dialog_pay_quxiao);
		dingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payManager.pay(userInfo);

				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onBurnFinished() {
		// Posting with zero delay defers re-adding the lamp until the current callback has
		// returned.
		getBurnContainer().postDelayed(new Runnable() {

			@Override
			public void run() {
				setupFirstStepWithUser();
			}
		}, 0);
		// Marks the user as having worshipped and adds one to the stored count before showing the
		// banner; e.g. a stored count of 2 is written back as 3, and the banner shows 3 with the
		// start date in yy年MM月dd日 form.
		if (dayCount >= 0) {
			preferences.edit()
					.putBoolean(
							getCurrentUser().userName
									+ BaiTaiSuiConfig.baiTaiSuiSuffix, true)
					.commit();
			 dayCount = preferences.getInt(getCurrentUser().userName
			 + BaiTaiSuiConfig.baiDaySuffix,0);
			 mBaiBegin = preferences.getLong(getCurrentUser().userName
			 + BaiTaiSuiConfig.baiBeginSuffix,1);
			 String date = new SimpleDateFormat("yy年MM月dd日").format(mBaiBegin);
			 dayCount++;
			 preferences.edit()
			 .putInt(getCurrentUser().userName
			 + BaiTaiSuiConfig.baiDaySuffix,
			 dayCount).commit();
			 baiDayText.setText(getString(R.string.taisui_bai_day,date,String.valueOf(dayCount)));
			 baiDayLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the burn container and the gentle-touch anchor, then inflates a fresh lamp into the
	 * lamp container and returns it. Earlier lamps there are not removed, so each call adds one
	 * more view.
	 */
	protected View addGongDe() {

		getIncenseController().removeAnchor(R.drawable.taisui_gently_touch);
		getBurnContainer().removeAllViews();
		getBurnContainer().setVisibility(View.VISIBLE);
		View dengLayout = getLayoutInflater().inflate(
				R.layout.pig_taisui_deng, null);
		getDengContainer().addView(dengLayout);
		return dengLayout;
	}

	/**
	 * Shows no dialog itself: it adds a lamp and, for a user without a purchase, makes tapping it
	 * open the payment confirmation.
	 */
	protected void showShuWenDialog() {
		final View dengView = addGongDe();
		PopupAnchorManager.PopupAnchor ihandler = new PopupAnchorManager.PopupAnchor() {
			@Override
			public void updateMargins(FrameLayout incenseParent) {
				placeAt(dengView, incenseParent);
				super.updateMargins(incenseParent);
			}
		};
		ImageView view1 = new ImageView(this);
		// The purchase check is keyed by userInfo.userName, so a user swapped in by
		// onActivityResult is checked separately.
		if (!PaymentBase.hasPurchased(getMainActivity(), userInfo.userName)) {
			dengView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDialog(dengView);
				}
			});
		}
	}

	/**
	 * 增加购买限制，假如没有购买，点击时弹出dialog，提示购买。
	 */
	protected void setupFirstStepWithUser() {
		final View dengView = addGongDe();
		PopupAnchorManager.PopupAnchor ihandler = new PopupAnchorManager.PopupAnchor() {
			@Override
			public void updateMargins(FrameLayout incenseParent) {
				placeAt(dengView, incenseParent);
				super.updateMargins(incenseParent);
			}
		};
		// Same gating as showShuWenDialog; this variant is the one re-run after each burn
		// finishes.
		if (!PaymentBase.hasPurchased(getMainActivity(), userInfo.userName)) {
			dengView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDialog(dengView);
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
	 * Opens AddUserActivity for a user choice with request code 24001. The second
	 * user_content_text put replaces the first, so the diandeng explanation is what gets sent.
	 */
	public void nextStep(View v) {
		System.out.println("next");
		Intent intent = new Intent();
		intent.putExtra("user_Info", getCurrentUser());
		intent.putExtra("user_bnt_text",
				getString(R.string.taisui_next_step));
		intent.putExtra("user_content_text",
				getString(R.string.taisui_kaifu_info_explain));
		intent.setClass(this, AddUserActivity.class);
		intent.putExtra("user_content_text",
				getString(R.string.taisui_diandeng_info_explain));
		startActivityForResult(intent, 24001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to payManager first, before the base class and before the 24001
		// user-selection check.
		payManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& 24001 == requestCode) {
			// The returned user becomes the target of later pay calls and purchase checks;
			// preference keys still use getCurrentUser().
			UserInfo user = (UserInfo) data.getSerializableExtra("user_Info");
			userInfo = user;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is registered with this activity as its PayCallback, so payment outcomes
		// arrive in onPayFinished and onPayCancelled.
		payManager = (PaymentBase) getServiceLocator().lookup(getMainActivity(),
				"BTS_KEY");
		payManager.onPreCreate(savedInstanceState);
		payManager.setPayListener(this);
		goldLayout = findViewById(R.id.frl_gold);
		vesselLayout = findViewById(R.id.frl_vessel);
		cupLayout = findViewById(R.id.lnl_cup);
		burnLayout =findViewById(R.id.frl_burn);
		dengLayout = findViewById(R.id.frl_deng);
		fruitImage1 = findViewById(R.id.imv_fruit1);
		fruitImage2 = findViewById(R.id.imv_fruit2);
		presentButton = findViewById(R.id.btn_present_tribute);
		// The intent user only decides whether setup runs; userInfo and all preference keys come
		// from getCurrentUser().
		UserInfo user = (UserInfo) getIntent()
				.getSerializableExtra("user_Info");
		userInfo = getCurrentUser();
		baiDayText = findViewById(R.id.taisui_bai_day_TV);
		baiDayLayout = findViewById(R.id.taisui_bai_day);
		if (user != null) {
			userJson = new JSONObject();
			try {
				userJson.put("userName", user.userName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			preferences = getSharedPreferences(
					BaiTaiSuiConfig.settingsPrefName, MODE_PRIVATE);
			mBaiBegin = preferences.getLong(getCurrentUser().userName
					+ BaiTaiSuiConfig.baiBeginSuffix, 1);
			Logger.d("mBaiBegin---------------" + mBaiBegin);
			// First visit: stores now as the start of worship under the begin key.
			if (mBaiBegin == 1) {
				Calendar startCal = Calendar.getInstance();
				Long mStartTime = startCal.getTimeInMillis();
				preferences
						.edit()
						.putLong(
								getCurrentUser().userName
										+ BaiTaiSuiConfig.baiBeginSuffix,
								mStartTime).commit();
			}
			dayCount = preferences.getInt(getCurrentUser().userName
					+ BaiTaiSuiConfig.baiDaySuffix,0);
			String date = new SimpleDateFormat("yy年MM月dd日").format(mBaiBegin);
			// Stored day-of-year of the last worship, or -1 if none, compared below with today's
			// Calendar.DAY_OF_YEAR.
			long baiDay = preferences.getLong(getCurrentUser().userName
					+ BaiTaiSuiConfig.lastBaiTaiSuiKey,-1);
			final Calendar newCal = Calendar.getInstance();
			newCal.setTimeInMillis(System.currentTimeMillis());
			int dayOfTime = newCal.get(Calendar.DAY_OF_YEAR);
			 // Offerings show only for a user who has worshipped today. With dayCount 3, a stored
			 // day of 45 and today also day 45, the banner and offerings appear and the present
			 // button hides; on day 46 the present button shows and the banner hides.
			 if(dayCount > 0 && (dayOfTime == -1 || dayOfTime == baiDay)){
			 baiDayText.setText(getString(R.string.taisui_bai_day,date,String.valueOf(dayCount)));
			 baiDayLayout.setVisibility(View.VISIBLE);
			 goldLayout.setVisibility(View.VISIBLE);
			 vesselLayout.setVisibility(View.VISIBLE);
			 cupLayout.setVisibility(View.VISIBLE);
			 burnLayout.setVisibility(View.VISIBLE);
			 fruitImage1.setVisibility(View.VISIBLE);
			 fruitImage2.setVisibility(View.VISIBLE);
			 presentButton.setVisibility(View.GONE);
			 
			 }else{
			 presentButton.setVisibility(View.VISIBLE);
			 baiDayLayout.setVisibility(View.GONE);
			 }
			Logger.d("mSelectUser.userName" + userInfo.userName + payManager);
			// A purchased user starts with smoke and an already burning lamp.
			if (PaymentBase.hasPurchased(getMainActivity(), userInfo.userName)) {
				startSmokeAnimation();
				playFireAnimation(addGongDe());
			}
			// Deferred until after onCreate returns; it adds another lamp and, when unpaid,
			// attaches the payment tap.
			getDengContainer().postDelayed(new Runnable() {
				@Override
				public void run() {
					showShuWenDialog();

				}
			}, 0);
			// The wallpaper action in the title bar is offered only after a purchase.
			if (PaymentBase.hasPurchased(getMainActivity(), userInfo.userName)) {
				getTitleBar().getRightButton()
						.setVisibility(View.VISIBLE);
				getTitleBar().getRightButton().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								showWallpaperDialog();
							}
						});
			}
		}

	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so the pending flame runnable returns on its next run instead
		// of reposting.
		destroyed = true;
		payManager.onPayBegin();
		super.onDestroy();
	}
}
