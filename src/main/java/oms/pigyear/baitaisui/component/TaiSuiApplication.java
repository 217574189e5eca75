/*
 * Application class whose startup defers entirely to MMCApplication.
 */
package oms.pigyear.baitaisui.component;

import oms.mmc.app.MMCApplication;

public class TaiSuiApplication extends MMCApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
