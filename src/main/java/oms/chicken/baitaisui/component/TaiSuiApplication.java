/*
 * Application class whose onCreate only runs MMCApplication's setup.
 */
package oms.chicken.baitaisui.component;

import oms.mmc.app.MMCApplication;

public class TaiSuiApplication extends MMCApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
