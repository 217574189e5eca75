/*
 * Base activity that shares one static MediaPlayer and a static record of the last resumed
 * activity across every subclass. onResume records the activity, and onStop pauses the player only
 * if this activity is still that record. Destroying the task root stops and releases the player.
 */
package oms.chicken.baitaisui.base;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import oms.mmc.app.BaseMMCActivity;

/**
 * Activity的基类
 */
public class BaiTaiSuiBase extends BaseMMCActivity {

    /**
     * Set in each onResume. When moving from activity A to activity B, B resumes before A stops,
     * so A's onStop finds B here and playback continues.
     */
    private static Activity resumedActivity;

    private static MediaPlayer player;

    /**
     * 暂停播放
     */
    protected void pausePlayer() {
        if (player != null)
            player.pause();
    }

    /**
     * 停止播放
     */
    protected void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            // Cleared so a later pausePlayer or stopPlayer call does nothing instead of touching a
            // released player.
            player = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestTopBar(false);
    }

    @Override
    protected void onDestroy() {
        if (isTaskRoot()) {
            stopPlayer();
        }
        if (resumedActivity == this)
            resumedActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumedActivity = this;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (resumedActivity == this)
            pausePlayer();
    }

}
