/*
 * Base activity for the app's screens, sharing one static MediaPlayer among all of them. The most
 * recently resumed instance is recorded, and the player is paused only when that instance stops.
 * The player is stopped and released when the task's root activity is destroyed.
 */
package oms.mmc.baitaisui.base;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import oms.mmc.app.BaseMMCActivity;

public class BaiTaiSuiBase extends BaseMMCActivity {
    private static MediaPlayer player;
    private static Activity activeActivity;

    protected void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    protected void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOptionEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (isTaskRoot()) {
            releasePlayer();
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
        // When screen A opens screen B, A stops after B has resumed, so this check keeps A from
        // pausing playback that now belongs to B.
        if (activeActivity == this) {
            pausePlayer();
        }
    }
}
