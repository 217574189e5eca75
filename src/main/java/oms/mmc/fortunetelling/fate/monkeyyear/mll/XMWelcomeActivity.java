/*
 * Alternative splash screen that shows the welcome layout, reads the animation switch from the
 * launching intent, starts analytics online config and queues a time-config task on the background
 * executor with a fixed end time. Its jumpToNext routes the same way as the main splash: guide
 * screen on first launch, the intent provider's next intent afterwards, then finishes.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import oms.mmc.app.BaseActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.helper.BackgroundTasks;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.intent.IntentProvider;

public class XMWelcomeActivity extends BaseActivity {
	String pendingText = null;
	private boolean animSwitch=true;
	Handler uiHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
		};
	};
	/**
	 * Mll_frist defaults to true, so only the first call opens the guide; the extra set to false
	 * is passed on to whichever screen comes next.
	 */
	final void jumpToNext() {
		IntentProvider im = (IntentProvider) getComponentFactory().getIntentProvider(
				getActivity());
		SharedPreferences preferences = getActivity().getPreferences(
				0);
		preferences.getBoolean("isWz", true);
		Intent nextIntent=null;
		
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

	/**
	 * The work goes to BackgroundTasks, so the time check runs off the calling thread with this
	 * activity, the date pattern and the time string.
	 */
	public void loadTimeConfig(String pattern, String current) {
		BackgroundTasks.execute(new TimeConfigTask(this, pattern, current));
	}

	public void initOnlineConfig() {
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

			@Override
			public void onDataReceived(JSONObject data) {
			}
		});

	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mll_welcome);
		
		animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
		initOnlineConfig();
	

		String endTime = "2014-12-08 23:59";
		
		loadTimeConfig("yyyy-MM-dd HH:mm", endTime);
	}

}
