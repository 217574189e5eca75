package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.pigyear.mailingling.pay.ChickenPay;

/**
 * Application of the chicken almanac tests: the pay module registered under its key, as the app
 * registers it.
 */
public class ChickenTestApp extends MMCApplication {
    @Override
    protected void initModules() {
        getModuleFactory().register("MLL_PAYKEY_CHICKEN", ChickenPay.class);
    }
}
