/*
 * Base activity that records the most recently resumed instance in a static field and uses it to
 * control a MediaPlayer shared by all subclasses. onResume marks the instance as current, onStop
 * pauses the music only for the current instance, and onDestroy releases the player when the task
 * root goes away.
 */
package oms.pigyear.baitaisui.base;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import oms.mmc.app.BaseMMCActivity;

public class BaiTaiSuiBase extends BaseMMCActivity {

	private static Activity currentActivity;

	private static MediaPlayer mediaPlayer;

	protected void pauseMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	protected void releaseMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopViewEnabled(false);
	}

	@Override
	protected void onDestroy() {
		if (isTaskRoot()) {
			releaseMusic();
		}
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		currentActivity = this;

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// When moving to another activity of this base, the new one resumes before this one stops,
		// so currentActivity already points elsewhere and the music keeps playing; it pauses only
		// when the app itself leaves the foreground.
		if (currentActivity == this) {
			pauseMusic();
		}
	}
}
