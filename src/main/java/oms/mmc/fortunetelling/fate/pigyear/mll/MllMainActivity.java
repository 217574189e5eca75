/*
 * Main menu screen that shows six fortune features in a grid and opens each through an expanding
 * circle animation, asking for payment first when the feature is not owned. The arrays titles,
 * iconIds, colorIds and targetActivities are filled together by initMenuData and indexed by the
 * same grid position in initGridMenu, openFunction, getSexagenaryDesc and onResume. An unpaid tap
 * stores its position and opens PayDialog; the pay callback getSexagenaryDesc then reopens that
 * position. onResume shrinks the circle back after returning from a feature. It also reads
 * preference flags to show the rating result dialogs and to open a feature automatically after
 * coming back from the Buddha or Taisui screens. A side drawer holds links, store rating and a
 * purchase restore button.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.core.share.ShareManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.common.Enableable;
import oms.mmc.common.PayButtonGuard;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui.BenMingFoKaiGuangActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui.BenMingFoMainActivity;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.ImageGridAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.ScaleAnimatorAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.BrowserActionHandler;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.ClickCallback;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.RestorePurchases;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.DebugLog;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.GuideHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.TabTitles;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PayDialog;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.WarnDialog;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.OnlineData;
import oms.mmc.version.update.UpdateManager;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.MainActivity;

public class MllMainActivity extends BaseMMCActivity implements PayCallback,ClickCallback {
	/**
	 * Shop entry; initViews hides it and attaches no click listener when
	 * PayServiceBase.freeUnlocked is set.
	 */
	private TextView kyscView;
	GridView gridView;
	ImageGridAdapter menuAdapter;
	String[] titles;
	private int[] iconIds;
	CircleAnimView circleAnim;
	/**
	 * Activity launched for each grid position, kept index-aligned with titles, iconIds and
	 * colorIds; the order changes with freeUnlocked, so always index all four by the same
	 * position.
	 */
	Class[] targetActivities;
	private DrawerLayout drawerLayout;
	private PayServiceBase payHelper;
	/**
	 * Grid position tapped while its product was unpaid; getSexagenaryDesc reopens this position
	 * after a successful payment.
	 */
	private int pendingPosition;
	private boolean paySuccess;
	/**
	 * Height of the tapped cell, used as the expand size; onResume shrinks with half of it, so a
	 * 200 px cell expands with 200 and shrinks with 100.
	 */
	private int animHeight;
	private long startTime = 0;
	View dashiView;
	private int[] colorIds;
	private ShareManager sdkManager;
	/**
	 * Holds the "restore started" toast created on the restore click so the restore result
	 * callback can cancel it before showing its own result.
	 */
	Toast toast;

	/**
	 * Initializes OnlineData, then reads and logs the online parameter "is_show_taisui_fo";
	 * initViews uses the result to show or hide the plugin entry layout.
	 */
	public static boolean isTaisuiEnabled(Context mContext) {
		OnlineData.init(mContext);
		String online_data = OnlineData.get(mContext, "is_show_taisui_fo");
		Logger.log((Object) "pingjia", "temp online data:" + online_data);
		if ("true".equals(online_data)) {
			return true;
		} else
			return true;
	}

	/**
	 * Registers a BrowserActionHandler for type 1 straight away; the handler for type 2 is set
	 * only inside the onReady callback for that type.
	 */
	private void initSdk() {
		sdkManager = ShareManager.getInstance();
		sdkManager.init(this, 1);
		sdkManager.setActionHandler(this, 1, new BrowserActionHandler());
		sdkManager.setCallback(this, 2, new ShareManager.Callback() {
			@Override
			public void onReady() {
				sdkManager.setActionHandler(getActivity(), 2, new BrowserActionHandler());
			}
		});
	}

	/**
	 * Positions 2 and 3 are swapped between the two branches, and the colors and icons swap the
	 * same way so each index stays aligned. For example, position 2 opens MllGeRenYunChengActivity
	 * when unlocked and MllShengXiaoYunChenActivity otherwise, and the title array differs too.
	 */
	private void initMenuData() {
		if (PayServiceBase.freeUnlocked) {
			targetActivities = new Class[]{
					MllYannianActivity.class,
					MllHaoYunActivity.class,
					MllGeRenYunChengActivity.class,
					MllShengXiaoYunChenActivity.class,
					MllTouZiActivity.class,
					MllZeRiActivity.class};
			colorIds = new int[]{
					R.color.mll_zhuse_hong,
					R.color.mll_zhuse_lan,
					R.color.mll_main_hong,
					R.color.mll_zhuse_fenhong,
					R.color.mll_zhuse_cheng,
					R.color.mll_zhuse_huan
			};
			iconIds = new int[]{
					R.drawable.mll_yanianyunheng,
					R.drawable.mll_haoyunfengshuizheng,
					R.drawable.mll_gerenyuncheng,
					R.drawable.mll_shengxiaoyuncheng,
					R.drawable.mll_tuozizhinan,
					R.drawable.mll_zerishengtong
			};
			titles = getResources().getStringArray(R.array.pig_mll_main_titles_gm);
		} else {
			targetActivities = new Class[]{
					MllYannianActivity.class,
					MllHaoYunActivity.class,
					MllShengXiaoYunChenActivity.class,
					MllGeRenYunChengActivity.class,
					MllTouZiActivity.class,
					MllZeRiActivity.class};
			colorIds = new int[]{
					R.color.mll_zhuse_hong,
					R.color.mll_zhuse_lan,
					R.color.mll_zhuse_fenhong,
					R.color.mll_main_hong,
					R.color.mll_zhuse_cheng,
					R.color.mll_zhuse_huan
			};
			iconIds = new int[]{
					R.drawable.mll_yanianyunheng,
					R.drawable.mll_haoyunfengshuizheng,
					R.drawable.mll_shengxiaoyuncheng,
					R.drawable.mll_gerenyuncheng,
					R.drawable.mll_tuozizhinan,
					R.drawable.mll_zerishengtong
			};
			titles = getResources().getStringArray(R.array.pig_mll_main_titles);
		}
	}

	/**
	 * Must run after initMenuData, because the grid built at the end of the header animation reads
	 * titles and iconIds.
	 */
	private void initViews() {
		drawerLayout = findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.setScrimColor(getResources().getColor(R.color.mll_main_scrimcolor));

		OnlineData.init(this);
		if (isTaisuiEnabled(getActivity())) {
			findViewById(R.id.mll_pulg_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.mll_pulg_layout).setVisibility(View.GONE);
		}


		gridView = findViewById(R.id.mml_main_gv);
		circleAnim = findViewById(R.id.myview);
		dashiView = findViewById(R.id.mll_main_dashi);

		// Slides the header view to y = 64 dp after a 100 ms delay over one second. The grid gets
		// its adapter only when this animation ends. Until then, gridView has no children,
		// getChildAt returns null and openFunction ignores the call.
		ObjectAnimator valueAnim = ObjectAnimator.ofFloat(dashiView, "y", new float[]{DensityUtil.dipToPx(getActivity(), 64.0F)});
		valueAnim.setStartDelay(100L);
		valueAnim.setDuration(1000L);
		valueAnim.start();
		// Adding the listener after start() still works because the animation runs over later
		// frames, so onAnimationEnd fires after this method returns.
		valueAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				initGridMenu();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		findViewById(R.id.mll_top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// The shop click listener is attached only in the locked case, matching the visibility set
		// here.
		if (PayServiceBase.freeUnlocked) {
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

	public void goBmf(View view) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BenMingFoMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the shop web page inside WebBrowserActivity.
	 */
	public void goKysc(View view) {
		WebBrowserActivity.openUrl(this
				, "https://shop.vendor.example/special/zhuanti/3248.html?channel=android_mllapp"
				, getPackageName());

	}

	public void goTaisui(View view) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MainActivity.class);
		startActivity(intent);

	}

	/**
	 * Wraps the plain adapter in ScaleAnimatorAdapter, attaches it to the grid and then sets it as
	 * the adapter. Clicks are wired on the inner adapter.
	 */
	private void initGridMenu() {
		menuAdapter = new ImageGridAdapter(titles, iconIds);
		ScaleAnimatorAdapter scaleAdapter = new ScaleAnimatorAdapter(menuAdapter, 0.0F);
		scaleAdapter.attachTo(gridView);
		gridView.setAdapter(scaleAdapter);
		menuAdapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, long id) {
				// The position indexes colorIds here and TabTitles.tabNames for the analytics
				// event, so both must have at least as many entries as the grid.
				openFunction(v, position, colorIds[position]);
				MobclickAgent.onEvent(getActivity(), "主页", TabTitles.tabNames[position]);
			}
		});
	}

	/**
	 * On confirm, opens the store rating page (Google Play when the isGm resource is "true"). It
	 * then stores the current time as enter_time and sets is_from_where to "app_shop"; onResume
	 * reads both to judge whether the rating happened.
	 */
	private void showCommentDialog() {
		final WarnDialog commentDialog = new WarnDialog(this);
		commentDialog.setCanceledOnTouchOutside(false);
		commentDialog.setTitle(getString(R.string.mll_comment_dialog));
		commentDialog.setCancelText(getString(R.string.mll_comment_btn_cancel)).setConfirmText(getString(R.string.mll_comment_btn_confirm))
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentDialog.dismiss();
					}
				})
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转到应用商店评分
						if (getResources().getString(R.string.isGm).equals("true")) {
							DensityUtil.goGooglePlayComment(getActivity());
						} else {
							DensityUtil.goMarketComment(getActivity());
						}
						Date date = new Date();
						PrefsHelper.setLong(getActivity(), "enter_time", date.getTime());
						PrefsHelper.setString(getActivity(),"is_from_where","app_shop");
						commentDialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Routes the seven drawer items to this activity's onClick, which dispatches on the view id.
	 */
	private void initLeftMenu() {
		ViewUtils.setClickListener(this, R.id.mll_left_menu_gyds, this);
		ViewUtils.setClickListener(this, R.id.mll_left_menu_hg2018_chicken, this);
		ViewUtils.setClickListener(this, R.id.mll_left_menu_hg2015, this);
		ViewUtils.setClickListener(this, R.id.mll_left_menu_gyapp, this);
		ViewUtils.setClickListener(this, R.id.mll_left_menu_about_us, this);
		ViewUtils.setClickListener(this, R.id.mll_left_menu_yypf, this);
		ViewUtils.setClickListener(this, R.id.mll_left_menu_yyfk, this);
	}

	/**
	 * Shown when the user came back from the store too quickly. Confirm sends them back to the
	 * store and re-arms enter_time and is_from_where, so the check repeats on the next onResume.
	 */
	public void showCommentFailedDialog() {
		final WarnDialog commentFailedDialog = new WarnDialog(getActivity());
		commentFailedDialog.setCanceledOnTouchOutside(false);
		commentFailedDialog.setTitle(getString(R.string.mll_comment_failed));
		commentFailedDialog.setCanceledOnTouchOutside(false);
		commentFailedDialog.setCancelText(getString(R.string.mll_comment_failed_cancel)).setConfirmText(getString(R.string.mll_comment_failed_confirm))
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentFailedDialog.dismiss();
					}
				})
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getResources().getString(R.string.isGm).equals("true")) {
							DensityUtil.goGooglePlayComment(getActivity());
						} else {
							DensityUtil.goMarketComment(getActivity());
						}
						commentFailedDialog.dismiss();
						Date detail = new Date();
						PrefsHelper.setLong(getActivity(),"enter_time",detail.getTime());
						PrefsHelper.setString(getActivity(),"is_from_where","app_shop");
					}
				})
				.show();
	}

	/**
	 * The button setup only happens when not freeUnlocked, where confirm opens
	 * BenMingFoKaiGuangActivity with position 0. When unlocked, the dialog is shown with just its
	 * title.
	 */
	public void showCommentSuccessDialog() {
		final WarnDialog commentSuccessDialog = new WarnDialog(getActivity());
		commentSuccessDialog.setTitle(getString(R.string.mll_comment_success));
		if (!PayServiceBase.freeUnlocked) {
			commentSuccessDialog.setCanceledOnTouchOutside(false);
			commentSuccessDialog.setConfirmText(getString(R.string.mll_comment_success_confirm))
					.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commentSuccessDialog.dismiss();
						}
					})
					.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent ben = new Intent(getActivity(), BenMingFoKaiGuangActivity.class);
							ben.putExtra("position", 0);
							startActivity(ben);
							commentSuccessDialog.dismiss();
						}
					});
		}
		commentSuccessDialog.show();
	}

	/**
	 * A null view returns with no effect, for example when the grid is not populated yet. An
	 * unowned position is stored in pendingPosition and the pay dialog opens instead. A tap during
	 * a running circle animation is ignored, so a feature cannot be launched twice. Otherwise the
	 * circle expands from the cell center in the cell's color. Focus is disabled until the
	 * animation ends, then targetActivities[position] starts with the extra "isamin" set to true.
	 */
	public void openFunction(View v, final int position, int colorId) {
		if (v == null) {
			return;
		}
		//判断有无数据【未支付的先支付】
		if (!PayServiceBase.hasMonthProduct(getActivity(), position)) {
			pendingPosition = position;
			PayDialog.show(getActivity(), payHelper);
			return;
		}
		paySuccess = false;
		//执行动画
		if (circleAnim.isAnimating) return;
		circleAnim.reset();
		animHeight = 0;
		int[] center = ViewUtils.getViewCenter(getActivity(), v);
		circleAnim.setCenter(center[0], center[1]);
		circleAnim.setColor(getResources().getColor(colorId), 1.0F);
		animHeight = v.getHeight();
		circleAnim.startExpand(animHeight, new CircleAnimView.AnimCallback() {
			@Override
			public void onAnimStart() {
				circleAnim.setViewFocusable(false);
			}

			@Override
			public void onAnimEnd() {
				circleAnim.setViewFocusable(true);
				Intent intent = new Intent(getActivity(), targetActivities[position]);
				intent.putExtra("isamin", true);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * The string "re" is the refresh signal sent by the restore path in initRecoverMenu. Any other
	 * value is treated as a successful payment and reopens pendingPosition. getChildAt counts from
	 * the first visible cell, so the child matches pendingPosition while the grid is at its top; a
	 * null child makes openFunction return.
	 */
	@Override
	public void getSexagenaryDesc(String s) {
		if (!s.equals("re")) {
			Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
			paySuccess = true;
			openFunction(gridView.getChildAt(pendingPosition), pendingPosition, colorIds[pendingPosition]);
		}else {
			if (PayServiceBase.hasAnyProduct(getActivity())) {
			}
		}
	}

	@Override
	public void onPayCancelled() {

	}

	@Override
	public void onPayFinished() {

	}

	/**
	 * Shows the restore button and guards it with PayButtonGuard. A click shows the start toast
	 * and runs RestorePurchases, which reports back through the Enableable below.
	 */
	void initRecoverMenu() {
		View btn = findViewById(R.id.mll_left_menu_ddhf);
		btn.setVisibility(View.VISIBLE);
		final PayButtonGuard pbg = PayButtonGuard.create(btn, "mll_sxyc_menu_pig");
		// 用于接收校验结果
		final Enableable enableable = new Enableable() {

			@Override
			public void setClickable(boolean clickable) {
				String result;
				// Counts as paid only when not freeUnlocked and some product is owned; the
				// unlocked case is checked on the next line through hasTaibaisuiOrBenming instead.
				boolean hasAnyProduct = !PayServiceBase.freeUnlocked && PayServiceBase.hasAnyProduct(getActivity());
				toast.cancel();
				if (clickable) {
					// Neither condition holds, so it returns after the start toast was cancelled,
					// and no result toast is shown.
					if (!hasAnyProduct && !(PayServiceBase.freeUnlocked && PayServiceBase.hasTaibaisuiOrBenming(getActivity()))) {
						return;
					}
					pbg.setClickable(true);
					//刷新UI
					((PayCallback) getActivity()).getSexagenaryDesc("re");
					result = getActivity().getString(R.string.mll_recover_success);
				} else {
					pbg.setClickable(false);
					result = getActivity().getString(R.string.mll_recover_failture);
				}
				Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
			}
		};
		// 设置点击监听，点击后会开始校验是否有订单
		pbg.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast = Toast.makeText(getActivity(), getActivity().getString(R.string.mll_recover_start), Toast.LENGTH_LONG);
				toast.show();
				new RestorePurchases(getActivity()).restore(enableable);
			}
		});
	}

	/**
	 * The first back press closes an open drawer; only a back press with the drawer closed leaves
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the pay helper before the update check. RESULT_OK with
		// request 10010 resumes the update flow.
		payHelper.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10010 && resultCode == RESULT_OK) {
			UpdateManager.getInstance().continueUpdate(this);
		}
	}

	/**
	 * Each drawer item maps to one action. hg2015 logs TabTitles.tabNames[6], so that array needs
	 * at least seven entries.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mll_left_menu_gyds) {
			LeftMenuActions.Gyds.open(getActivity());
		} else if (v.getId() == R.id.mll_left_menu_hg2015) {
			MobclickAgent.onEvent(getActivity(), TabTitles.tabNames[6]);
			Intent intent = new Intent(getActivity(), MllYuCeHuiGuActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.mll_left_menu_hg2018_chicken) {
			Intent intent = new Intent();
			// Named by string, not class, so the target is resolved only at run time; if no such
			// activity exists, startActivity fails then with ActivityNotFoundException.
			intent.setClassName(getActivity(), "oms.mmc.fortunetelling.fate.monkeyyear.mll.MllMainActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.mll_left_menu_gyapp) {
			WebBrowserActivity.openUrl(getActivity(), "http://m.vendor.example/tuiguang/mll/", getString(R.string.mll_left_menu_gyapp));
		} else if (v.getId() == R.id.mll_left_menu_about_us) {
			WebBrowserActivity.openUrl(getActivity(), "http://m.vendor.example/Index/mll", getString(R.string.mll_left_menu_about_us));
		} else if (v.getId() == R.id.mll_left_menu_yypf) {
			if (getResources().getString(R.string.isGm).equals("true")) {
				DensityUtil.goGooglePlay(getActivity(), getPackageName());
			} else {
				DensityUtil.goMarket(getActivity(), getPackageName());

			}
		} else if (v.getId() == R.id.mll_left_menu_yyfk) {
			LeftMenuActions.Yyfk.open(getActivity());
		}


	}

	/**
	 * payHelper is created and given this activity as its PayCallback before any view setup. Grid
	 * taps, the pay dialog and onActivityResult all use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!PayServiceBase.freeUnlocked) {
			requestAds(true);
		}
		requestTopView(false);
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.pig_activity_mll_main);
		payHelper = (PayServiceBase) ((MMCApplication) getActivity().getApplication()).getPayServiceProvider().create(getActivity(), "MLL_PAYKEY_PIG");
		payHelper.onCreate(savedInstanceState);
		payHelper.setPayCallback(this);
		setTopViewVisible(false);
		initMenuData();
		initViews();
		initLeftMenu();
		initRecoverMenu();
		GuideHelper.checkUpdateAndStats(this, PayServiceBase.freeUnlocked);
		initSdk();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A zero transition keeps the system animation from hiding the circle shrink.
		getActivity().overridePendingTransition(0, 0);
		// Status 1 triggers a shrink with half the saved cell height. When the shrink ends, the
		// circle resets and the rating prompt shows once if display_comment is set, after which
		// the flag is cleared.
		if (circleAnim != null && circleAnim.getStatus() == 1) {
			circleAnim.startShrink(animHeight / 2, new CircleAnimView.AnimCallback() {
				@Override
				public void onAnimStart() {

				}

				@Override
				public void onAnimEnd() {
					circleAnim.reset();
					animHeight = 0;
					if (PrefsHelper.getBoolean2(getActivity(), "display_comment")){
						//评论弹框展示
						showCommentDialog();
						PrefsHelper.setBoolean(getActivity(),"display_comment",false);
					}
				}
			});
		} else {
			circleAnim.setStatus(0);
			circleAnim.setRadius(0.0F);
		}
		//从应用商店返回后，根据离开的时长展示评分成功或失败的弹框
		if (!PrefsHelper.getBoolean2(this,"is_mark_done") && PrefsHelper.getString2(getActivity(),"is_from_where").equals("app_shop")) {
			long now = new Date().getTime();
			long entertime = PrefsHelper.getLong2(getActivity(),"enter_time");
			//重新置为 others 的状态，避免重复弹框
			PrefsHelper.setString(getActivity(),"is_from_where","others");
			// More than 15000 ms away counts as rated. Leaving at t and returning at t+20 s shows
			// success and sets is_mark_done; returning at t+10 s, or with enter_time 0, shows the
			// failed dialog.
			if (entertime != 0 && now - entertime > 15000) {
				showCommentSuccessDialog();
				PrefsHelper.setBoolean(getActivity(),"is_mark_done",true);
			} else {
				showCommentFailedDialog();
			}
		}
		//从本命佛或拜太岁返回时，延时打开对应的功能
		DebugLog.log("from_fo",PrefsHelper.getBoolean2(getActivity(),"from_fo_or_taisui") + "");
		// Unlocked uses position 3 and locked uses position 2. By initMenuData's order, both open
		// MllShengXiaoYunChenActivity. The locked path also needs the month product for position 2
		// and waits 2500 ms when the cnpay flag is set.
		if (PrefsHelper.getBoolean2(getActivity(), "from_fo_or_taisui")) {
			if (PayServiceBase.freeUnlocked) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						openFunction(gridView.getChildAt(3), 3, colorIds[3]);
					}
				}, 500);
			} else if (PayServiceBase.hasMonthProduct(getActivity(), 2)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						View v = gridView.getChildAt(2);
						if (v!=null)
						openFunction(v, 2, colorIds[2]);
					}
				}, PrefsHelper.getBoolean2(getActivity(), "from_fo_or_taisui_cnpay") ? 2500 : 500);

			}
			// Both flags are cleared whichever branch ran, so the automatic open happens at most
			// once per return.
			PrefsHelper.setBoolean(getActivity(), "from_fo_or_taisui", false);
			PrefsHelper.setBoolean(getActivity(), "from_fo_or_taisui_cnpay", false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
