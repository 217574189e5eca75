/*
 * Base activity that shares one static MediaPlayer across all subclass screens and remembers which
 * instance resumed most recently. The player is paused when that screen stops. It is stopped and
 * released only when the task's root activity is destroyed. Both helpers do nothing while the
 * player is null.
 */
package oms.year_2020.baitaisui.base;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import oms.mmc.app.BaseMMCActivity;

public class BaiTaiSuiBase extends BaseMMCActivity {
    private static MediaPlayer player;
    private static Activity activeActivity;

    /**
     * 暂停音乐
     */
    protected void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 停止音乐播放
     */
    protected void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            // Clearing the reference makes later pause or stop calls no-ops until another player
            // is assigned.
            player = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (isTaskRoot()) {
            stopPlayer();
        }
        if (activeActivity == this) {
            activeActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        activeActivity = this;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the most recently resumed screen pauses the music. A new screen resumes before the
        // covered one stops, so switching screens does not interrupt playback.
        if (activeActivity == this) {
            pausePlayer();
        }
    }

}
