/*
 * Runs the free-tier home screen. On create it gets a pay helper and wires the main views, a
 * restore-purchases menu item and the left drawer menu. A lunar date picker turns the chosen birth
 * date into a cyclical day, stores it in the "freeMain" preferences and later hands it to the
 * personal-result screen. An expanding circle covers the screen before a target activity starts,
 * and onResume collapses it when the user comes back. A purchase, a successful restore or a
 * preference flag can send the user to MllMainActivity and finish this screen, while store-rating
 * dialogs time the trip to the store to choose a follow-up dialog.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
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

import entry.GydsEntry;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.common.PayButtonGuard;
import oms.mmc.common.Enableable;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui.BenMingFoKaiGuangActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.callback.PayResultListener;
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
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.RippleView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.RoundButton;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.WarnDialog;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.MainActivity;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.ConfigUtil;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

public class MllFreeMainAcitivity extends BaseMMCActivity implements PayCallback, ViewClickListener {

	/**
	 * Slid to 72dp from the top when the screen opens; the bottom panel is revealed only after
	 * that slide ends.
	 */
	View mainDashiView;

	private LunarDatePopup datePicker;
	private SharedPreferences prefs;
	/**
	 * Shared by startCircleTransition, which expands it, and onResume, which collapses it only
	 * when its status reads 1.
	 */
	CircleAnimView circleAnimView;
	/**
	 * Height of the button that started the transition; onResume collapses the circle with half of
	 * it and then resets it to 0.
	 */
	private int animHeight;
	private RoundButton freeTimeNextButton;
	/**
	 * Loaded from "free_date_rizhu" with -1 as the default; a value above zero counts as a stored
	 * date. For index 0 it is passed to the result screen as the "exras_index" extra.
	 */
	private int cyclicalDay;
	/**
	 * Chooses what a tap on the time row does: true shows the stored date in a dialog first, false
	 * opens the picker directly.
	 */
	private boolean hasFreeDate;
	private View timeSelectLayout;
	/**
	 * Created in the restore click handler and cancelled in the restore callback, so the callback
	 * expects a click to have run first.
	 */
	Toast loadingToast;
	private BasePayActivity payHelper;
	private RippleView rippleView;
	private DrawerLayout drawerLayout;
	/**
	 * Remembers which transition ran, so onResume animates the next button back only after index
	 * 0.
	 */
	private int selectedIndex;
	/**
	 * Taken from the "mll_anim_activity_switch" extra; false makes the next onResume drop the
	 * window transition once and then sets it back to true.
	 */
	private boolean animSwitch =true;//是否播放动画

	/**
	 * Indexed by the index argument of startCircleTransition; every call shown here passes 0.
	 */
	Class[] targetActivities = {
			MllGeRenResultActivity.class,
			MllYuCeHuiGuActivity.class
	};
	/**
	 * 本命佛,太岁,开运商城是否展示
	 */
	public static boolean isTaisuiFoShown(Context context) {

		// The config store is initialized before the online parameter "is_show_taisui_fo" is read
		// from it.
		ConfigUtil.init(context);
		String tempData = ConfigUtil.getString(context, "is_show_taisui_fo");
		Logger.debug("pingjia","temp online data:"+tempData);
		if ("true".equals(tempData)) {
			return true;
		}
		return true;
	}

	private void initViews() {
		//在线参数配置 true  展示  false 隐藏  添加  参数  is_show_taisui_fo
	if(isTaisuiFoShown(getActivity())){
		findViewById(R.id.mll_taisui).setVisibility(View.VISIBLE);
		findViewById(R.id.mll_bmf).setVisibility(View.VISIBLE);
		findViewById(R.id.mll_kysc).setVisibility(View.VISIBLE);
	}else{
		findViewById(R.id.mll_taisui).setVisibility(View.GONE);
		findViewById(R.id.mll_bmf).setVisibility(View.GONE);
		findViewById(R.id.mll_kysc).setVisibility(View.GONE);
	}

		drawerLayout = findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.setScrimColor(getResources().getColor(R.color.mll_main_scrimcolor));
		findViewById(R.id.mll_top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(findViewById(R.id.mll_main_left_menu));
			}
		});
		mainDashiView = findViewById(R.id.mll_main_dashi);
		timeSelectLayout = findViewById(R.id.mll_time_xuanze);
		freeTimeNextButton = findViewById(R.id.mll_free_time_next);
		circleAnimView = findViewById(R.id.myview);
		// Reads the stored cyclical day; -1 means the user has never confirmed a date.
		cyclicalDay = prefs.getInt("free_date_rizhu", -1);


		// One target value is given, so the view animates from its current y to 72dp converted to
		// pixels. With the 100ms delay, the bottom panel appears about 1100ms after start.
		ObjectAnimator btoAnimation = ObjectAnimator.ofFloat(mainDashiView, "y", new float[] { DensityUtil.dpToPx(getActivity(), 72)});
		btoAnimation.setStartDelay(100);
		btoAnimation.setDuration(1000);
		btoAnimation.start();
		btoAnimation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				showBottomLayout();
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		freeTimeNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// The switch animation reports back through the listener, and the transition to
				// the first target runs from onFailure, not onSuccess, using the red main color.
				freeTimeNextButton.animateSwitch(false, new PayResultListener() {
					@Override
					public void onSuccess() {
					}
					
					@Override
					public void onFailure() {
						startCircleTransition(view, 0, R.color.mll_main_hong);
					}
				});
			}
		});

		// The next button only accepts taps once a date has been stored.
		if (cyclicalDay > 0) {
			hasFreeDate = true;
			freeTimeNextButton.setClickable(true);
		} else {
			freeTimeNextButton.setClickable(false);
		}

		final TextView timeText = findViewById(R.id.mll_geren_time_text);
		// Restores the label text saved on the last confirmation, so the screen shows the date
		// after a restart.
		String timeStr = prefs.getString("free_date_string", null);
		if (timeStr != null) {
			timeText.setText(timeStr);
		}

		datePicker = new LunarDatePopup(getActivity(), new LunarDateTimeView.DateSetListener() {

			@Override
			public void onDateSet(LunarDateTimeView view, int SetType, int year, int month, int day,int selectedHour, final String timeInfo) {
				Calendar calendar = Calendar.getInstance();
				// Calendar months start at 0, so month - 1 is used, and minutes and seconds are
				// zeroed. For example, 1990, 5, 12 and hour 8 give 12 May 1990 at 08:00:00.
				calendar.set(year, month - 1, day, selectedHour, 0, 0);

				// Only the confirm button shows the new day, keeps it and writes it to prefs;
				// cancelling reopens the picker while the label, memory and prefs still hold the
				// old day.
				Lunar lunar = LunarConverter.toLunar(calendar);
				// Worked out before the dialog opens, so the confirm listener can store it without
				// redoing the conversion.
				final int newCyclicalDay = lunar.getCyclicalDay();

				WarnDialog warnDialog = new WarnDialog(getActivity());
				warnDialog.setTitle(getString(R.string.mll_free_warn1))
				.setMessage(timeInfo)
				.setCancelText(getString(R.string.mll_free_cancel))
				.setConfirmText(getString(R.string.mll_free_confim))
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						datePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					}
				})
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cyclicalDay = newCyclicalDay;
						timeText.setText(timeInfo);
						// The string and the int are written in two separate synchronous commits,
						// under the same keys that initViews reads back.
						prefs.edit().putString("free_date_string", timeInfo).commit();
						prefs.edit().putInt("free_date_rizhu", cyclicalDay).commit();
						// Enables the button on the first confirmed date, since it starts
						// unclickable when no date was stored.
						if (!freeTimeNextButton.isClickable()) {
							freeTimeNextButton.setClickable(true);
							freeTimeNextButton.invalidate();
						}
						// After confirming, the same switch animation and circle transition run as
						// for a manual tap, with this button as the circle's center.
						freeTimeNextButton.animateSwitch(false, new PayResultListener() {

							@Override
							public void onSuccess() {

							}

							@Override
							public void onFailure() {
								startCircleTransition(freeTimeNextButton, 0, R.color.mll_main_hong);
							}
						});
						// From now on, tapping the time row shows the stored date first instead of
						// opening the picker.
						hasFreeDate = true;
					}
				})
				.show();
			}
		});

		timeSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a stored date, the dialog shows the saved text. Its confirm button opens
				// the upgrade pay dialog and its cancel button reopens the picker.
				if (hasFreeDate) {
					WarnDialog warnDialog = new WarnDialog(getActivity());
					warnDialog
					.setTitle(getString(R.string.mll_free_warn1))
					.setMessage(prefs.getString("free_date_string", ""))
					.setConfirmText(getString(R.string.mll_free_shengji))
					.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							datePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
						}
					})
					.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showUpgradeFeatures();
						}
					}).show();
				} else {
					datePicker.show(getWindow().getDecorView(),	Gravity.BOTTOM, 0, 0);
				}
			}
		});
		// Opens the pay dialog with the shared pay helper and logs an analytics event.
		findViewById(R.id.mll_free_shengji).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				PayDialog.showPayDialog(getActivity(), payHelper);
				MobclickAgent.onEvent(getActivity(), "主页", "升级版特点");
			}
		});
		
		findViewById(R.id.mll_taisui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTaisui(v);
				MobclickAgent.onEvent(getActivity(), "主页", "拜太岁试用");
			}
		});
		findViewById(R.id.mll_bmf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBmf(v);
				MobclickAgent.onEvent(getActivity(), "主页", "本命佛试用");
			}
		});
		findViewById(R.id.mll_kysc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goKysc(v);
				MobclickAgent.onEvent(getActivity(), "主页", "开运商城试用");
			}
		});
	}


	private void showBottomLayout() {
		// Called from the end of the header slide; the panel is made visible before its layout
		// animation is set.
		RelativeLayout layout = findViewById(R.id.mll_free_bottom);
		layout.setVisibility(View.VISIBLE);

		AnimationSet set = new AnimationSet(false);
		Animation widthAnimation = new AlphaAnimation(0F, 1);
		// Each child fades in while sliding in from 1400 pixels to the right, over 200ms after a
		// 100ms offset.
		Animation translateAnimation = new TranslateAnimation(1400, 0, 0, 0);
		set.addAnimation(widthAnimation);
		set.addAnimation(translateAnimation);
		set.setStartOffset(100);
		set.setDuration(200);
		// A delay of 1F is a fraction of the animation's 200ms, so each child starts 200ms after
		// the one before it.
		LayoutAnimationController controller = new LayoutAnimationController(set, 1F);
		layout.setLayoutAnimation(controller);
		layout.setLayoutAnimationListener( new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			DensityUtil.markFirstLaunch(getActivity());
			if(DensityUtil.isFirstLaunch(getActivity())){
					// On first launch, 500ms after the panel animation ends, the chicken menu
					// entry is pulsed and the drawer is opened.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							final View menuView = findViewById(R.id.mll_main_left_menu);
							final View chickenView = findViewById(R.id.mll_left_menu_hg2018_chicken);
							// Scale keyframes go 0.8, 1.5, 1.8, 1.2 and end at 1. Because of the
							// 600ms start delay, the drawer opens before the pulse begins.
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(chickenView,"scaleX",0.8f,1.5f,1.8f,1.2f,1f);
							ObjectAnimator animator2 = ObjectAnimator.ofFloat(chickenView,"scaleY",0.8f,1.5f,1.8f,1.2f,1f);
							AnimatorSet animSet = new AnimatorSet();
							animSet.playTogether(animator1,animator2);
							animSet.setInterpolator(new OvershootInterpolator());
							animSet.setDuration(500);
							animSet.setStartDelay(600);
							animSet.addListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationRepeat(Animator animation) {
								}
								@Override
								public void onAnimationCancel(Animator animation) {
								}
								@Override
								public void onAnimationEnd(Animator animation) {
								}
								@Override
								public void onAnimationStart(Animator animation) {
								}
							});
							animSet.start();
							drawerLayout.openDrawer(menuView);
						}
					}, 500);
				}
			}
		});
	}

	private void showCommentDialog() {

		DebugLog.log("commentDialog","goComment");
		// Touching outside does not close the dialog; both buttons dismiss it themselves.
		final WarnDialog warnDialog = new WarnDialog(this);
		warnDialog.setCanceledOnTouchOutside(false);
		warnDialog
				.setTitle(getString(R.string.mll_comment_dialog))
				.setCancelText(getString(R.string.mll_comment_btn_cancel))
				.setConfirmText(getString(R.string.mll_comment_btn_confirm))
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						warnDialog.dismiss();
					}
				})
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The string resource isGm, when equal to "true", picks the openGmStore
						// helper; any other value uses openStore.
						if(getResources().getString(R.string.isGm).equals("true")){
							DensityUtil.openGmStore(getActivity());
						}else {
							DensityUtil.openStore(getActivity());
						}
						// Records when the user left for the store and sets the origin to
						// "app_shop"; onResume reads both to judge the rating trip.
						Date curDate = new Date();
						PrefsHelper.setLong(getActivity(), "enter_time",curDate.getTime());
						PrefsHelper.setString(getActivity(), "is_from_where", "app_shop");
						warnDialog.dismiss();
					}
				}).show();
	}

	private void showUpgradeFeatures() {
		PayDialog.showPayDialog(getActivity(), payHelper);
	}

	private void initLeftMenu() {

		// Each left-menu entry routes its click to this activity's onClick.
		UiUtils.setRippleClickListener(this, R.id.mll_left_menu_gyds,this);

		// The chicken entry is a RippleView with its own click setter; it is also the view pulsed
		// on first launch.
		rippleView = findViewById(R.id.mll_left_menu_hg2018_chicken);
		rippleView.setMyOnClickListener(this);

		UiUtils.setRippleClickListener(this, R.id.mll_left_menu_hg2015,this);
		UiUtils.setRippleClickListener(this, R.id.mll_left_menu_gyapp,this);
		UiUtils.setRippleClickListener(this, R.id.mll_left_menu_about_us,this);
		UiUtils.setRippleClickListener(this, R.id.mll_left_menu_yypf,this);
		UiUtils.setRippleClickListener(this, R.id.mll_left_menu_yyfk,this);
	}

	/**
	 * Shown by onResume when the user returns from the store within 15 seconds, or when no leave
	 * time was recorded.
	 */
	public void showCommentFailedDialog() {
		final WarnDialog commentDialog = new WarnDialog(
				getActivity());
		commentDialog.setCanceledOnTouchOutside(false);
		commentDialog.setTitle(getString(R.string.mll_comment_failed));
		commentDialog.setCancelText(getString(R.string.mll_comment_failed_cancel))
				.setConfirmText(getString(R.string.mll_comment_failed_confirm))
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentDialog.dismiss();
					}
				})
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same store choice as the comment dialog; the leave time and origin are
						// written again, so the check runs on the next return too.
						if(getResources().getString(R.string.isGm).equals("true")){
							DensityUtil.openGmStore(getActivity());
						}else {
							DensityUtil.openStore(getActivity());
						}
						commentDialog.dismiss();
						Date curDate = new Date();
						PrefsHelper.setLong(getActivity(), "enter_time",curDate.getTime());
						PrefsHelper.setString(getActivity(), "is_from_where", "app_shop");
					}
				})
				.show();
	}

	public void startCircleTransition(View button, final int index, int colorId) {

		// Stored before the animation so the onResume collapse knows which button to animate back.
		selectedIndex = index;

		// The circle grows from the button's center, measured in window coordinates.
		int[] buttonPos = UiUtils.getCenterInWindow(getActivity(), button);

		circleAnimView.setCenter(buttonPos[0], buttonPos[1]);

		circleAnimView.setColor(getResources().getColor(colorId), 1.0f);
		animHeight = button.getHeight();

		// Focus is turned off while the circle grows and turned back on at the end, just before
		// the target activity starts.
		circleAnimView.expand(animHeight, new CircleAnimView.Callback() {

			@Override
			public void onStart() {
				circleAnimView.setViewFocusable(false);
			}

			@Override
			public void onEnd() {
				circleAnimView.setViewFocusable(true);

				// The "isamin" extra is always true here; only index 0 also gets the cyclical day.
				Intent intent = new Intent(getActivity(), targetActivities[index]);
				intent.putExtra("isamin",true);
				if(index ==0){
					intent.putExtra("exras_index",cyclicalDay);
				}
				getActivity().startActivity(intent);
				// Drops the default window transition so the full-screen circle stays as the
				// visible switch.
				getActivity().overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * Pay callback. skuId must not be null. For any sku other than "re", a payment-success toast
	 * is shown; for "re", the method stops unless some purchase exists. It then opens
	 * MllMainActivity without animation and finishes.
	 */
	@Override
	public void getSexagenaryDesc(String skuId) {
		if (!skuId.equals("re")) {
			Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
		} else {
			if (!BasePayActivity.hasAnyPurchase(getActivity())) {
				return;
			}
		}
		Intent intent = new Intent(getActivity(), MllMainActivity.class);
		intent.putExtra("mll_anim_activity_switch", false);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Shown by onResume after a store trip longer than 15 seconds; its confirm button opens
	 * BenMingFoKaiGuangActivity at position 0.
	 */
	public void showCommentSuccessDialog() {
		final WarnDialog commentSuccessDialog = new WarnDialog(
				getActivity());
		commentSuccessDialog.setCanceledOnTouchOutside(false);
		commentSuccessDialog.setTitle(getString(R.string.mll_comment_success));

		commentSuccessDialog
				.setConfirmText(getString(R.string.mll_comment_success_confirm))
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentSuccessDialog.dismiss();
					}
				})
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								BenMingFoKaiGuangActivity.class);
						intent.putExtra("position", 0);
						startActivity(intent);
						commentSuccessDialog.dismiss();
					}
				}).show();
	}

    /**
     * Shows the restore entry and runs a restore when it is tapped; the result comes back through
     * the Enableable below.
     */
    void initRecoverMenu() {
		View recoverMenu = findViewById(R.id.mll_left_menu_ddhf);
		recoverMenu.setVisibility(View.VISIBLE);
		// The guard wraps the menu view under the key "mll_sxyc_menu_dog" and controls whether it
		// can be tapped.
		final PayButtonGuard guard = PayButtonGuard
				.create(recoverMenu, "mll_sxyc_menu_dog");

		final Enableable enableable = new Enableable() {
			@Override
			public void setClickable(boolean clickable) {
				// Hides the "restoring" toast that the click handler showed.
				loadingToast.cancel();
				// Success needs both a clickable result and at least one purchase. Only a yearly
				// purchase moves the user on to MllMainActivity; any other outcome disables the
				// guard and shows the failure toast.
				if (clickable && BasePayActivity.hasAnyPurchase(getActivity())) {
					guard.setClickable(true);
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.mll_recover_success),
							Toast.LENGTH_LONG).show();
					if (BasePayActivity.hasAnyYearlyPurchase(getActivity())) {
						Intent intent = new Intent(getActivity(),
								MllMainActivity.class);
						intent.putExtra("mll_anim_activity_switch", false);
						getActivity().startActivity(intent);
						getActivity().finish();
					}
				} else {
					guard.setClickable(false);
					Toast.makeText(getActivity(),getActivity().getString(R.string.mll_recover_failture), Toast.LENGTH_LONG).show();
				}
			}
		};
		guard.setClickListener(new View.OnClickListener() {// 恢复

			@Override
			public void onClick(View view) {
				loadingToast = Toast.makeText(
						getActivity(),
						getActivity().getString(R.string.mll_recover_start),
						Toast.LENGTH_LONG);
				loadingToast.show();
				// The restore runs through RestoreHelper and reports back through
				// enableable.setClickable.
				new RestoreHelper(getActivity()).restoreData(enableable);
			}
		});
	}

	@Override
	public void onPayFinished() {
	}

	@Override
	public void onPayCancelled() {
	}

	public void goBmf(View view) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BenMingFoMainActivity.class);
		this.startActivity(intent);
	}

	public void goKysc(View view) {
		String url = "https://shop.fortune.example/special/zhuanti/3248.html?channel=android_app";
		WebBrowserActivity.open(MllFreeMainAcitivity.this, url, this.getPackageName());
	}

	public void goTaisui(View view) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MainActivity.class);
		this.startActivity(intent);
	}


	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so pay flows started from this screen can finish in the pay helper.
		payHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dispatches every left-menu click registered in initLeftMenu by view id; unknown ids do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.mll_left_menu_gyds) {
			GydsEntry.open(getActivity());
		} else if (v.getId() == R.id.mll_left_menu_hg2015) {
			MobclickAgent.onEvent(getActivity(), MenuTitles.menuTitles[6]);
			Intent intent = new Intent(getActivity(), MllYuCeHuiGuActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.mll_left_menu_hg2018_chicken) {
			Intent intent = new Intent();
			// Started by class name with FLAG_ACTIVITY_NEW_TASK, so no compile-time reference to
			// that activity is needed.
			intent.setClassName(getActivity(),"oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllMainActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);

		} else if (v.getId() == R.id.mll_left_menu_gyapp) {
			WebBrowserActivity.open(getActivity(), "http://m.fortune.example/tuiguang/app/",
					getString(R.string.mll_left_menu_gyapp));
		} else if (v.getId() == R.id.mll_left_menu_about_us) {
			WebBrowserActivity.open(getActivity(), "http://m.fortune.example/Index/app",
					getString(R.string.mll_left_menu_about_us));
		}else if (v.getId() == R.id.mll_left_menu_yypf) {
			// The same isGm check as the store dialogs picks which rating helper opens.
			if(getResources().getString(R.string.isGm).equals("true")){
				DensityUtil.openGmRating(getActivity(), this.getPackageName());
			}else {
				DensityUtil.openRating(getActivity(), this.getPackageName());
			}
		} else if (v.getId() == R.id.mll_left_menu_yyfk) {
			LeftMenuActions.Yyfk.open(getActivity());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Ads are requested only while the static unlockAll flag is false.
		if (!BasePayActivity.unlockAll) {
			requestAds(true);
		}
		requestTopView(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dog_activity_mll_free_main);
		animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
		// prefs and payHelper must be set before initViews, which reads prefs and hands payHelper
		// to the pay dialogs.
		prefs = getSharedPreferences(
				"freeMain", MODE_PRIVATE);
		payHelper = (BasePayActivity) ((MMCApplication) getActivity().getApplication()).getPayManager()
				.getPayHelper(getActivity(), "MLL_PAYKEY_DOG");
		payHelper.onPreCreate(savedInstanceState);
		payHelper.setPayListener(this);
		initViews();
		initRecoverMenu();
		initLeftMenu();
	}

	

	@Override
	protected void onDestroy() {
		payHelper.onPayBegin();
		super.onDestroy();
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000ms finishes the screen and exits the process. For
			// example, presses at t and t+1500ms exit, but a press at t+2500ms only shows the hint
			// again. The back key is always consumed.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the way back from a circle transition: the circle shrinks over half the button
		// height with no window transition.
		if (circleAnimView != null && circleAnimView.getStatus() == 1) {
			getActivity().overridePendingTransition(0, 0);
			Logger.info("onStart:","onStart anim");
			circleAnimView.collapse(animHeight/2, new CircleAnimView.Callback() {

				@Override
				public void onStart() {

				}

				@Override
				public void onEnd() {

					circleAnimView.reset();
					animHeight = 0;
					// Only the index-0 transition switches the next button back. The comment
					// dialog shows once whenever the "display_comment" flag is set, and the flag
					// is then cleared.
					if (selectedIndex == 0) {
						freeTimeNextButton.animateSwitch(true, null);
					}

					if(PrefsHelper.getBoolean2(getActivity(),"display_comment")){
						showCommentDialog();
						PrefsHelper.setBoolean(getActivity(), "display_comment", false);
					}
				}
			});
		}else if(!animSwitch){
			getActivity().overridePendingTransition(0, 0);
			animSwitch = true;
			Logger.info("onStart:","onStart.not anim");
		}

		// Runs until a rating is marked done. The origin is reset to "others" before deciding, so
		// each store trip is judged once. For example, enter at 1,000,000ms and return at
		// 1,020,000ms gives 20,000 > 15,000, so the success dialog shows; an enter time of 0 gives
		// the failure dialog.
		if(!PrefsHelper.getBoolean2(this,"is_mark_done")){
			if(PrefsHelper.getString2(getActivity(), "is_from_where").equals("app_shop")){
				Date curDate = new Date();
				long leaveTime = curDate.getTime();
				long enterTime = PrefsHelper.getLong2(getActivity(),"enter_time");
				PrefsHelper.setString(getActivity(), "is_from_where", "others");
				if(enterTime != 0 && (leaveTime-enterTime > 15*1000 )){
					PrefsHelper.setBoolean(getActivity(),"is_mark_done", true);
					showCommentSuccessDialog();
				}else{
					showCommentFailedDialog();
				}
			}
		}
		// When this flag is set, the screen jumps to MllMainActivity without animation and
		// finishes; the flag is not cleared here.
		boolean payForFoOrTaiSui = PrefsHelper.getBoolean2(getActivity(),"from_fo_or_taisui_cnpay");
	if(payForFoOrTaiSui){
		Intent intent = new Intent(getActivity(),
				MllMainActivity.class);
		intent.putExtra("mll_anim_activity_switch", false);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	}

}
