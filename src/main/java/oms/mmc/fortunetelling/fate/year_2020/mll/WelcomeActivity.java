/*
 * Splash screen that waits 2 seconds and then routes the user. The first launch goes to the guide;
 * later launches go to MllMainActivity when logged in and to MllFreeMainAcitivity otherwise. It
 * also stores the status bar height in this activity's preferences. onDestroy drops the pending
 * callback, so leaving before the delay starts nothing.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import oms.mmc.app.BaseActivity;
import oms.mmc.init.AppInitializer;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.util.LaunchHelper;

public class WelcomeActivity extends BaseActivity {

    private Handler handler;

    private void goToNextScreen() {
        SharedPreferences sp = getActivity().getPreferences(MODE_PRIVATE);
        int herghtDimen = ViewUtils.getStatusBarHeight(getActivity());
        // The keys "statuBarHeigt" and "Mll_frist" must be read under these exact spellings.
        sp.edit().putInt("statuBarHeigt", herghtDimen).apply();//初始化状态栏高度
        Intent i;
        boolean frist = sp.getBoolean("Mll_frist", true);
        if (frist) {
            i = new Intent(WelcomeActivity.this, MllGuideActivity.class);
            // Cleared when the guide is chosen, so the guide shows once.
            sp.edit().putBoolean("Mll_frist", false).apply();
        } else {
            boolean login = MllLoginUtils.isLogin(WelcomeActivity.this);
            if (login) {
                i = new Intent(WelcomeActivity.this, MllMainActivity.class);
            } else {
                i = new Intent(WelcomeActivity.this, MllFreeMainAcitivity.class);
            }

        }
        i.putExtra("mll_anim_activity_switch", false);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both helpers run before super.onCreate.
        LaunchHelper.prepare(this);
        AppInitializer.init(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_activity_mll_welcome);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNextScreen();
            }
        }, 2000L);
    }


    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes the pending routing so a destroyed activity neither starts the next screen
            // nor finishes again.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
