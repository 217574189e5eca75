/*
 * Shows a splash screen for two seconds, then opens the next screen and finishes itself. It saves
 * the status bar height to this activity's preferences, shows the guide on first launch and clears
 * that flag, and otherwise opens the paid or the free main screen, depending on whether any year
 * product was bought. onDestroy cancels the pending switch.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import oms.mmc.app.BaseActivity;
import oms.mmc.init.AppInitializer;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.util.WindowUtils;

/**
 * 说明：启动界面
 */
public class WelcomeActivity extends BaseActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both initializers run before super.onCreate.
        WindowUtils.init(this);
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mll_welcome);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextPage();
            }
        }, 2000);
    }

    private void openNextPage() {
        SharedPreferences preferences = getActivity().getPreferences(MODE_PRIVATE);
        // save statuBarHeight.
        int statuBarHeigt = ViewUtils.getStatusBarHeight(getActivity());
        preferences.edit().putInt("statuBarHeigt", statuBarHeigt).apply();

        Intent preIntent;
        // 判断是否是首次打开
        if (preferences.getBoolean("Mll_frist", true)) {
            // 是,切换到指引界面
            preIntent = new Intent(this, MllGuideActivity.class);
            // Cleared right away, so the guide opens on the first launch only.
            preferences.edit().putBoolean("Mll_frist", false).apply();
        } else if (PayServiceBase.hasAnyYearProduct(this)) {
            // 不是,切换到主界面--付费版
            preIntent = new Intent(this, MllMainActivity.class);
        } else {
            // 不是,切换到主界面--免费版
            preIntent = new Intent(this, MllFreeMainAcitivity.class);
        }
        // Passes false for the screen-switch animation extra to whichever screen opens next.
        preIntent.putExtra("mll_anim_activity_switch", false);
        startActivity(preIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed run, so a splash closed within two seconds never starts the
        // next screen.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }
}
