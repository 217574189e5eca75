package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.pigyear.mailingling.pay.DogPay;

/**
 * Application of the dog almanac tests: its pay module under the key the screens ask for.
 */
public class DogTestApp extends MMCApplication {
    @Override
    protected void initModules() {
        getModuleFactory().register("MLL_PAYKEY_DOG", DogPay.class);
    }
}
