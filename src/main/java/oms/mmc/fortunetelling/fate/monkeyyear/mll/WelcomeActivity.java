/*
 * Splash screen that, on create, primes analytics online config, the launch and remind helpers and
 * the pay configuration, sets global consumable product ids and logs pay parameters, then routes
 * on after a 2000 ms delay. Routing sends the first launch to the guide screen and later launches
 * to the intent provider's next intent, then finishes the splash. The delayed jump is cancelled in
 * onStop and posted again in onRestart, so leaving the screen stops the countdown and coming back
 * starts a fresh 2000 ms wait.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.velviria.push.core.PushClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.fb.util.Res;

import org.json.JSONObject;

import oms.mmc.app.BaseActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.pay.FoPayConfig;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.config.MllPayConfig;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.intent.IntentProvider;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ParamLogger;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.util.LaunchHelper;
import oms.mmc.pay.PayProducts;
import oms.mmc.push.RemindReceiver;

public class WelcomeActivity extends BaseActivity {
	private final Handler mHandler = new Handler();
	private final Runnable mJumpTask = new Runnable() {
			@Override
			public void run() {
				// Runs 2000 ms after it is posted on a Handler made on the main thread; jumpToNext
				// then finishes this screen.
				jumpToNext();
			}
	};
	/**
	 * Mll_frist defaults to true when absent, so a fresh install sees the guide once; writing
	 * false right away makes every later run use the intent provider instead.
	 */
	final void jumpToNext() {
		IntentProvider im = (IntentProvider) getComponentFactory().getIntentProvider(
				getActivity());
		SharedPreferences preferences = getActivity().getPreferences(
				0);
		// 设置状态栏高度
		int h = ViewUtils.getStatusBarHeight(getActivity());
		// getPreferences(0) opens this activity's private preferences, so the stored status bar
		// height is kept with this screen's own settings.
		preferences.edit().putInt("statuBarHeigt", h).commit();
		Intent nextIntent = null;
		if (preferences.getBoolean("Mll_frist", true)) {
			nextIntent=new Intent(this, MllGuideActivity.class);
			preferences.edit().putBoolean("Mll_frist", false).commit();
		} else {
			nextIntent = im.getNextIntent();
		}
		nextIntent.putExtra("mll_anim_activity_switch", false);
		startActivity(nextIntent);
		finish();
	}
	public void initOnlineConfig(){
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			
			@Override
			public void onDataReceived(JSONObject data) {
			}
		});
	}
	

	@Override
	protected void onCreate(Bundle arg0) {
		Res.setPackageName(R.class.getPackage().getName());
		MobclickAgent.updateOnlineConfig(this);
		LaunchHelper.prepare(this);
		RemindReceiver.remind(WelcomeActivity.this, new Intent());
		super.onCreate(arg0);
		setContentView(R.layout.activity_mll_welcome);
		// 初始化加载
		((MllPayConfig) getComponentFactory().getPayConfig(getActivity()))
				.init(arg0);
		// 延时跳转
		mHandler.postDelayed(mJumpTask, 2000L);
		
		initOnlineConfig();
		
		PushClient.getInstance().start(getApplicationContext(), false);
		
		// These static assignments change pay settings for the whole process, so they stay in
		// force for pay screens opened after this splash.
		PayProducts.consumableId="mlltaibaisuidengyongjiu_17";
		FoPayConfig.consumables=FoPayConfig.DEFAULT_CONSUMABLES;
		FoPayConfig.consumables2=FoPayConfig.DEFAULT_CONSUMABLES_2;
		
		ParamLogger.log("isGm", String.valueOf(MllPayConfig.IS_GM));
		ParamLogger.log("isGm_PRODUCT_ID", MllPayConfig.PRODUCT_ID);
		ParamLogger.log("isGm_PRODUCT_ID_taisui", PayProducts.productId);
		ParamLogger.log("isGm_PRODUCT_ID_benmingfo", FoPayConfig.PRODUCT_ID);
		ParamLogger.log("isGm_consumable_taisui", "mlltaibaisuidengyongjiu_17");
		
		// Each id is logged under one shared key per list, so a list of three ids gives three
		// entries with the same key.
		for (String string : MllPayConfig.CONSUMABLE_IDS) {
			ParamLogger.log("isGm_consumable_taisui_mll", string);
		}
		for (String string : FoPayConfig.DEFAULT_CONSUMABLES) {
			ParamLogger.log("isGm_consumable_taisui_fo", string);
		}
		for (String string : FoPayConfig.DEFAULT_CONSUMABLES_2) {
			ParamLogger.log("isGm_consumable_taisui_fo2", string);
		}
	}

	@Override
	protected void onStop() {
		mHandler.removeCallbacks(mJumpTask);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mHandler.postDelayed(mJumpTask, 2000L);
	}

}
