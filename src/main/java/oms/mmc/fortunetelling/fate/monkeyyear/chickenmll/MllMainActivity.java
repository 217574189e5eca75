/*
 * Main menu screen: a grid of six fortune tiles, a left drawer menu, shortcut buttons to other
 * features, and the flow for paying, restoring purchases and asking for a store rating. onCreate
 * builds the pay helper, then fills parallel title, colour, icon and activity arrays whose order
 * depends on PayBase.freeUnlocked. It then starts an intro animation whose end fills the grid.
 * Tapping an unlocked tile grows a coloured circle from the tile and opens that tile's activity; a
 * locked tile opens the pay dialog, and a successful payment reopens the remembered tile. onResume
 * shrinks the circle back and checks shared-preference flags to show rating dialogs or auto-open a
 * tile.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import oms.chicken.fortunetelling.hexagramssign.baitaisui.MainActivity;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.common.Enableable;
import oms.mmc.common.PayButtonGuard;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui.BenMingFoKaiGuangActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.ScaleInAnimationAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.TitleImageGridAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.d.ItemClickListener;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.RestoreHelper;
import oms.mmc.util.LogUtil;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.PrefsUtil;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ViewHelper;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PayDialog;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.WarnDialog;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.OnlineParamUtil;

public class MllMainActivity extends BaseMMCActivity implements PayCallback, ItemClickListener {

	private DrawerLayout mDrawerLayout;
	GridView mGridView;
	CircleAnimView mCircleAnimView;
	
	/**
	 * Tile titles; index i matches colors[i], icons[i] and activityClasses[i], since a grid
	 * position indexes all four arrays.
	 */
	String[] mTitles;
	
	TitleImageGridAdapter adapter;

	// 是否支付
	private boolean paid;
	private int[] colors;
	private int[] icons;

	Class[] activityClasses;

	private TextView kyscText;
	private PayBase payHelper;

	/**
	 * Written only when a locked tile is tapped; getSexagenaryDesc reads it after a successful
	 * payment to reopen that tile.
	 */
	private int selectedIndex; // 记住当前支付点击的Menu index
	
	/**
	 * Tile height saved when the circle opens; onResume closes the circle from half of it and
	 * resets it to 0 afterwards.
	 */
	private int lastViewHeight;
	
	/**
	 * Refreshes and logs the online parameter, but the result does not depend on the fetched
	 * value: the method returns true whatever it holds.
	 */
	public static boolean isTaisuiFoShown(Context context) {
		OnlineParamUtil.update(context);
		String onlineData = OnlineParamUtil.getParam(context, "is_show_taisui_fo");
		Logger.log((Object) "pingjia", "temp online data:" + onlineData);
		if ("true".equals(onlineData)) {
		}

		return true;
	}
	
	/**
	 * The two orderings differ only at indexes 2 and 3, and all four arrays are swapped together.
	 * When free-unlocked, index 3 is MllShengXiaoYunChenActivity; otherwise it sits at index 2.
	 * onResume relies on this when it auto-opens a tile.
	 */
	private void initTitles(){
		if (PayBase.freeUnlocked) {
			activityClasses = new Class[] {
					MllYannianActivity.class,
					MllHaoYunActivity.class,
					MllGeRenYunChengActivity.class,
					MllShengXiaoYunChenActivity.class,
					MllTouZiActivity.class, MllZeRiActivity.class };
			colors = new int[] { 
					R.color.mll_zhuse_hong,
					R.color.mll_zhuse_lan, 
					R.color.mll_main_hong,
					R.color.mll_zhuse_fenhong, R.color.mll_zhuse_cheng,
					R.color.mll_zhuse_huan };
			icons = new int[]{
					R.drawable.mll_yanianyunheng,
					R.drawable.mll_haoyunfengshuizheng,
					R.drawable.mll_gerenyuncheng,
					R.drawable.mll_shengxiaoyuncheng,
					R.drawable.mll_tuozizhinan,
					R.drawable.mll_zerishengtong
			};
			mTitles = getResources().getStringArray(
					R.array.mll_main_titles_gm_chicken);
		} else {
			activityClasses = new Class[] {
					MllYannianActivity.class,
					MllHaoYunActivity.class,
					MllShengXiaoYunChenActivity.class,
					MllGeRenYunChengActivity.class, MllTouZiActivity.class,
					MllZeRiActivity.class };
			colors = new int[] { 
					R.color.mll_zhuse_hong,
					R.color.mll_zhuse_lan,
					R.color.mll_zhuse_fenhong,
					R.color.mll_main_hong, R.color.mll_zhuse_cheng,
					R.color.mll_zhuse_huan };
			icons = new int[]{
					R.drawable.mll_yanianyunheng,
					R.drawable.mll_haoyunfengshuizheng,
					R.drawable.mll_shengxiaoyuncheng,
					R.drawable.mll_gerenyuncheng,
					R.drawable.mll_tuozizhinan,
					R.drawable.mll_zerishengtong,
			};
			mTitles = getResources().getStringArray(
					R.array.mll_main_titles_chicken);
		}
	}
	
	private void initViews(){
		mDrawerLayout = findViewById(R.id.drawer_layout);
		// 设置阴影
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		mDrawerLayout.setScrimColor(getResources().getColor(
				R.color.mll_main_scrimcolor));
		
		OnlineParamUtil.update(getActivity());
		if (isTaisuiFoShown(getActivity())) {
			findViewById(R.id.mll_pulg_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.mll_pulg_layout).setVisibility(View.GONE);
		}

		mGridView = findViewById(R.id.mml_main_gv);
		mCircleAnimView = findViewById(R.id.myview_chicken);
		
		View wenziView = findViewById(R.id.mll_dashi_wenzi);
		dashiView = findViewById(R.id.mll_main_dashi);

		// Both views slide to a fixed y: the text to 0dp and the figure to 64dp, run together
		// after a 100 ms delay for 1000 ms.
		ObjectAnimator mDaShiWenZiAnimator = ObjectAnimator.ofFloat(wenziView, "y",
				new float[] { DensityUtil.dipToPx(getActivity(), 0.0F) });
		ObjectAnimator mDaShiAnimator = ObjectAnimator.ofFloat(dashiView, "y",
				new float[] { DensityUtil.dipToPx(getActivity(), 64.0F) });

		AnimatorSet set = new AnimatorSet();
		set.play(mDaShiWenZiAnimator).with(mDaShiAnimator);
		set.setStartDelay(100L);
		set.setDuration(1000L);
		set.start();
		// The listener is added after start(), but the 100 ms start delay means the end callback
		// still fires. The grid is only filled once the intro finishes, roughly 1.1 s after
		// creation.
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				initGrid();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

		});

		findViewById(R.id.mll_top_left_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDrawerLayout.openDrawer(findViewById(R.id.mll_main_left_menu));
					}

				});

		findViewById(R.id.mll_taisui).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goTaisui(v);
						MobclickAgent.onEvent(getActivity(), "主页", "拜太岁完整");
					}

				});

		findViewById(R.id.mll_bmf).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBmf(v);
						MobclickAgent.onEvent(getActivity(), "主页", "本命佛完整");
					}
				});
		

		kyscText = findViewById(R.id.mll_kysc);
		if (PayBase.freeUnlocked) {
			kyscText.setVisibility(View.GONE);
		} else {
			kyscText.setVisibility(View.VISIBLE);
		}

		// The shop link gets a click handler only in the paid build, where the text is visible.
		if (!PayBase.freeUnlocked) {
			findViewById(R.id.mll_kysc).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goKysc(v);
							MobclickAgent.onEvent(getActivity(), "主页", "开运商城完整");
						}

					});
		}

	}

	View dashiView;

	/**
	 * The click listener goes on the inner adapter, while the grid shows the scale-in wrapper. The
	 * same position picks the colour and the analytics title from MenuTitles.titles.
	 */
	private void initGrid() {
	
		adapter = new TitleImageGridAdapter(mTitles, icons);
		ScaleInAnimationAdapter mScaleInAnimationAdapter = new ScaleInAnimationAdapter(
				adapter, 0.0F);
		mScaleInAnimationAdapter.attachTo(mGridView);
		mGridView.setAdapter(mScaleInAnimationAdapter);
		
		adapter.setOnItemClickListener(new TitleImageGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, final int position, long id) {
				onGridItemClick(v, position, colors[position]);
				MobclickAgent.onEvent(getActivity(), "主页", MenuTitles.titles[position]);
			}
		});
		
	}

	/**
	 * Assigned by the recover button before the restore starts, so the Enableable callback can
	 * cancel the "restore started" toast.
	 */
	Toast toast;
	void initRecoverMenu() {
		View recoverView = findViewById(R.id.mll_left_menu_ddhf);
		recoverView.setVisibility(View.VISIBLE);

		final PayButtonGuard guard = PayButtonGuard.create(recoverView,
				"mll_sxyc_menu");

		// Callback for the restore. On success, it treats the restore as done when the paid build
		// has any purchase or the free-unlocked build has any package. It then enables the button,
		// shows a success toast and calls getSexagenaryDesc("re"), which does not open a tile. On
		// failure, it disables the button and shows a failure toast. If it reports success with
		// nothing found, only the start toast is cancelled.
		final Enableable enableable = new Enableable() {

			@Override
			public void setClickable(boolean clickable) {
				boolean recovered = !PayBase.freeUnlocked
						&& PayBase.hasAnyPurchase(getActivity());
				toast.cancel();
				if (clickable) {
					if (recovered || (PayBase.freeUnlocked && PayBase.hasAnyPackage(getActivity()))) {
						guard.setClickable(true);
						((PayCallback) getActivity()).getSexagenaryDesc("re");
						Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_success), Toast.LENGTH_LONG).show();
					}
				} else {
					guard.setClickable(false);
					Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_failture), Toast.LENGTH_LONG).show();
				}
			}
		};

		guard.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toast = Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_start), Toast.LENGTH_LONG);
				toast.show();
				RestoreHelper restorer = new RestoreHelper(getActivity());
				restorer.startRestore(enableable);
			}
		});
	}

	@Override
	public void onPayFinished() {
	}

	@Override
	public void onPayCancelled() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the pay helper, which is created in onCreate before any pay flow can
		// begin.
		payHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Locked tiles store the index and show the pay dialog without animating. The isAnimating
	 * check drops taps while a circle is already running. Otherwise the circle is reset, centred
	 * on the tile's window centre, filled with the tile colour and opened with the tile height.
	 * Only when that animation ends is the target activity started with "isamin"=true.
	 */
	public void onGridItemClick(View v, final int position, int color) {
		if (!PayBase.isItemUnlocked(getActivity(), position)) {
			selectedIndex = position;
			PayDialog.showPayDialog(getActivity(), payHelper);
			return;
		}
		paid = false;
		if (mCircleAnimView.isAnimating) {
			return;
		}
		
		mCircleAnimView.reset();
		lastViewHeight = 0;
		int[] location = ViewHelper.getCenterInWindow(getActivity(), v);
		mCircleAnimView.setCenter(location[0], location[1]);
		// 填充颜色
		mCircleAnimView.setFillColor(getResources().getColor(color), 1.0f);
		lastViewHeight = v.getHeight();
		mCircleAnimView.startOpen(lastViewHeight,
				new CircleAnimView.AnimationListener() {
					@Override
					public void onAnimStart() {
						// The circle view is made non-focusable while it expands and focusable
						// again at the end.
						mCircleAnimView.setViewFocusable(false);

					}

					@Override
					public void onAnimEnd() {
						mCircleAnimView.setViewFocusable(true);
						Intent intent = new Intent(getActivity(),
								activityClasses[position]);
						intent.putExtra("isamin", true);
						getActivity().startActivity(intent);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only a closed drawer lets the activity handle back.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			 super.onBackPressed();
		}
	}

	public void goTaisui(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MainActivity.class);
		startActivity(intent);
	}

	public void goBmf(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BenMingFoMainActivity.class);
		startActivity(intent);
	}

	public void goKysc(View v) {
		String url = "https://shop.fortune-store.example/special/zhuanti/3248.html?channel=android_mllapp";
		WebBrowserActivity.openUrl(this, url, getPackageName());
	}

	/**
	 * Handles the left drawer rows registered in initLeftMenu. The rating row picks Google Play
	 * when the isGm string resource is "true" and the generic market otherwise.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mll_left_menu_gyds_chicken) {
			// 关于大师
			LeftMenuDialogs.AboutMaster.show(getActivity());
		} else if (v.getId() == R.id.mll_left_menu_hg2015_chicken) {
			MobclickAgent.onEvent(getActivity(), MenuTitles.titles[6]);
			Intent intent = new Intent(getActivity(), MllYuCeHuiGuActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.mll_left_menu_gyapp_chicken) {
			// 关于应用
			String url = "http://m.fortune-store.example/tuiguang/mll/";
			WebBrowserActivity.openUrl(getActivity(), url, getPackageName());
		} else if (v.getId() == R.id.mll_left_menu_about_us_chicken) {
			// 关于我们
			String url = "http://m.fortune-store.example/Index/mll";
			WebBrowserActivity.openUrl(getActivity(), url, getPackageName());
		} else if (v.getId() == R.id.mll_left_menu_yypf_chicken) {
			// 应用评分
			if(getResources().getString(R.string.isGm).equals("true")){
				DensityUtil.rateOnGooglePlay(getActivity(), getPackageName());
			}else{
				DensityUtil.rateOnMarket(getActivity(), getPackageName());
			}	
		} else if (v.getId() == R.id.mll_left_menu_yyfk_chicken) {
			// 应用反馈

			LeftMenuDialogs.Feedback.show(getActivity());
		}
	}

	/**
	 * 初始化左边menu菜单
	 */
	private void initLeftMenu() {
		ViewHelper.setClickListener(this, R.id.mll_left_menu_gyds_chicken, this);
		ViewHelper.setClickListener(this, R.id.mll_left_menu_hg2015_chicken, this);
		ViewHelper.setClickListener(this, R.id.mll_left_menu_gyapp_chicken, this);
		ViewHelper.setClickListener(this, R.id.mll_left_menu_about_us_chicken, this);
		ViewHelper.setClickListener(this, R.id.mll_left_menu_yypf_chicken, this);
		ViewHelper.setClickListener(this, R.id.mll_left_menu_yyfk_chicken, this);
	}

	/**
	 * Window open animation is requested only in the paid build, and both window animation calls
	 * come before super.onCreate. The pay helper is created and given this activity as its
	 * listener before the views, so grid clicks and onActivityResult always find it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!PayBase.freeUnlocked) {
			setWindowAnimOpen(true);
		}

		setWindowAnimClose(false);

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_mll_main_chicken);
		
		payHelper = (PayBase) ((MMCApplication) getActivity().getApplication()).getPayFactory().create(getActivity(), "MLL_PAYKEY_CHICKEN");
		payHelper.onPreCreate(savedInstanceState);
		payHelper.setPayListener((PayCallback) this);
		
		setExitConfirmEnabled(false);
		initTitles();
		initViews();
		
		initLeftMenu();
		initRecoverMenu();
	}

	/**
	 * In the free-unlocked build the dialog only shows the title. Otherwise it cannot be dismissed
	 * by an outside touch, and confirming opens BenMingFoKaiGuangActivity at position 0.
	 */
	public void showCommentSuccessDialog() {
		final WarnDialog dialog = new WarnDialog(getActivity());
		dialog.setWarnTitle(getString(R.string.mll_comment_success));
		if (!PayBase.freeUnlocked) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setConfirmText(getString(R.string.mll_comment_success_confirm))
					.setCancelListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}).setConfirmListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									BenMingFoKaiGuangActivity.class);
							intent.putExtra("position", 0);
							startActivity(intent);
							dialog.dismiss();
						}
					});
		}
		dialog.show();
	}

	/**
	 * Confirming sends the user to the store and records the current time under "enter_time" with
	 * "is_from_where"="app_shop"; onResume uses both to judge the rating visit.
	 */
	private void showCommentDialog() {
		final WarnDialog dialog = new WarnDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setWarnTitle(getString(R.string.mll_comment_dialog))
				.setCancelText(getString(R.string.mll_comment_btn_cancel))
				.setConfirmText(getString(R.string.mll_comment_btn_confirm))
				.setCancelListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setConfirmListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(getResources().getString(R.string.isGm).equals("true")){
							DensityUtil.launchGooglePlay(getActivity());
						}else{
							DensityUtil.launchMarket(getActivity());
						}
						Date nowDate = new Date();
						long enterTimeLong = nowDate.getTime();
						PrefsUtil.putPrefLong(getActivity(),
								"enter_time", enterTimeLong);
						PrefsUtil.putPrefString(getActivity(),
								"is_from_where", "app_shop");
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Offers a retry: confirming relaunches the store and restarts the timer exactly as the first
	 * rating prompt does.
	 */
	public void showCommentFailedDialog() {
		final WarnDialog dialog = new WarnDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setWarnTitle(getString(R.string.mll_comment_failed));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelText(getString(R.string.mll_comment_failed_cancel))
				.setConfirmText(getString(R.string.mll_comment_failed_confirm))
				.setCancelListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}

				}).setConfirmListener(new View.OnClickListener() {

					public void onClick(View v) {
						if(getResources().getString(R.string.isGm).equals("true")){
							DensityUtil.launchGooglePlay(getActivity());
						}else{
							DensityUtil.launchMarket(getActivity());
						}
						dialog.dismiss();
						Date nowDate = new Date();
						long enterTimeLong = nowDate.getTime();
						PrefsUtil.putPrefLong(getActivity(), "enter_time",
								enterTimeLong);
						PrefsUtil.putPrefString(getActivity(), "is_from_where",
								"app_shop");
					}

				});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing 0, 0 removes the transition animation when returning here.
		getActivity().overridePendingTransition(0, 0);
		
		//动画结束
		if(mCircleAnimView != null && mCircleAnimView.getStatus() == 1){
			mCircleAnimView.startClose(lastViewHeight/2,
					new CircleAnimView.AnimationListener() {

						@Override
						public void onAnimStart() {
						}

						@Override
						public void onAnimEnd() {
							// 已经复原
							mCircleAnimView.reset();
							lastViewHeight = 0;
							if(PrefsUtil.getPrefBoolean(getActivity(), "display_comment")){
								showCommentDialog();
								PrefsUtil.putPrefBoolean(getActivity(), "display_comment", false);
							}
						}
					});
		}else{
			mCircleAnimView.setStatus(0);
			mCircleAnimView.setRadius(0.0F);
		}
			

		// Runs once per store visit, because "is_from_where" is reset to "others" before the
		// check. A stay longer than 15000 ms counts: leaving at t and returning at t+20000 gives
		// 20000 > 15000, so the success dialog shows and "is_mark_done" stops further checks. A
		// stored time of 0 or a stay of 15 s or less shows the failure dialog.
		if (!PrefsUtil.getPrefBoolean(this, "is_mark_done") && PrefsUtil.getPrefString(getActivity(), "is_from_where").equals("app_shop")) {
			Date nowDate = new Date();
			long exitTime = nowDate.getTime();
			long enterTime = PrefsUtil
					.getPrefLong(getActivity(), "enter_time");
			PrefsUtil.putPrefString(getActivity(), "is_from_where", "others");
			if (enterTime != 0 && exitTime - enterTime > 15 * 1000) {
				showCommentSuccessDialog();
				PrefsUtil.putPrefBoolean(getActivity(), "is_mark_done", true);
			} else {
				showCommentFailedDialog();
			}
		}

		LogUtil.log("from_fo", PrefsUtil.getPrefBoolean(getActivity(), "from_fo_or_taisui") + "");
		// Returning with this flag auto-opens the ShengXiaoYunChen tile (index 3 free-unlocked, 2
		// otherwise; see initTitles). The runnable polls every 500 ms until the grid child exists,
		// since the grid is only filled after the intro animation. Both flags are cleared right
		// after scheduling so the auto-open happens once.
		if (PrefsUtil.getPrefBoolean(getActivity(), "from_fo_or_taisui")) {
			if (PayBase.freeUnlocked) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mGridView.getChildAt(3) == null) {
							mGridView.postDelayed(this, 500);
							return;
						}
						onGridItemClick(mGridView.getChildAt(3), 3,
								colors[3]);
					}
				}, 500);
			} else {
				// In the paid build it only auto-opens if that tile is unlocked. When
				// "from_fo_or_taisui_cnpay" is set, the first try waits 2500 ms instead of 500 ms.
				if (PayBase.isItemUnlocked(getActivity(), 2)) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mGridView.getChildAt(2) == null) {
								mGridView.postDelayed(this, 500);
								return;
							}
							onGridItemClick(mGridView.getChildAt(2), 2,
									colors[2]);
						}
					}, PrefsUtil.getPrefBoolean(getActivity(), "from_fo_or_taisui_cnpay") ? 2500 : 500);
				}
			}
			PrefsUtil.putPrefBoolean(getActivity(), "from_fo_or_taisui", false);
			PrefsUtil.putPrefBoolean(getActivity(), "from_fo_or_taisui_cnpay", false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void getSexagenaryDesc(String resultStr) {
		if (!"re".equals(resultStr)) {
			Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
			paid = true;
			try {
				onGridItemClick(mGridView.getChildAt(selectedIndex), selectedIndex, colors[selectedIndex]);
			} catch (Exception e) {
			}
		} else {
			if (PayBase.hasAnyPurchase(getActivity())) {
				
			}
		}
	}
	
}
