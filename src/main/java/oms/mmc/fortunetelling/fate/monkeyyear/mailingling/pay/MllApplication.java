/*
 * Prepares the app process: multidex at context attach, router registration with the router
 * manager, then on create the helper and background-task setup, push client start-up with its
 * handler, and core logging tied to the debug flag.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mailingling.pay;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.velviria.core.log.CoreLog;
import com.velviria.push.core.PushClient;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.helper.BackgroundTasks;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.helper.InitHelper;
import oms.mmc.router.RouterManager;
import oms.mmc.util.DebugFlag;

public class MllApplication extends MMCApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs after super.attachBaseContext so the base context is in place
		// before the secondary dex files are loaded.
		MultiDex.install(this);
	}

	@Override
	protected void registerRouters() {
		super.registerRouters();
		RouterManager i = getRouterManager();
		i.setMainRouter(MllMainRouter.class);
		i.addRouter(MllRouter.class);
		i.putRouter("BMF_KEY", MllBmfRouter.class);
		i.putRouter("BTS_KEY", MllBtsRouter.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		InitHelper.init(this);
		BackgroundTasks.init(this);
		// 初始化推送
		PushClient pushClient = PushClient.getInstance();
		pushClient.init(this, "oms.mmc.fortunetelling.fate.monkeyyear.cn.mailingling");
		pushClient.setHandler(new MllPushHandler());
		
		CoreLog.setEnabled(DebugFlag.enabled);
	}
}
