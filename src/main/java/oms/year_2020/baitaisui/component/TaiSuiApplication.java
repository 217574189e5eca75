/*
 * Application class that adds nothing to MMCApplication; its constructor and onCreate only defer
 * to the parent.
 */
package oms.year_2020.baitaisui.component;

import oms.mmc.app.MMCApplication;

public class TaiSuiApplication extends MMCApplication {

	public TaiSuiApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
