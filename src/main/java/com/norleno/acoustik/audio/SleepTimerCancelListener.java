package com.norleno.acoustik.audio;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Cancel button handler for the sleep timer dialog.
 */
public final class SleepTimerCancelListener implements DialogInterface.OnClickListener {
	final PlayerActivity activity;

	public SleepTimerCancelListener(PlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();

		final Intent stopSleepIntent = new Intent(
				PlayerActivity.getInstance(activity),
				PlaybackService.class);
		// PlaybackService is told to stop the sleep timer before any resume, so the restarted
		// playback is not under the old timer.
		stopSleepIntent.setAction("com.norleno.acoustik.STOP_SLEEP_TIMER");
		PlayerActivity.getInstance(activity)
				.startService(stopSleepIntent);
		// now if we were paused, restart
		if (PlayerActivity.isPausedForSleepSetting(activity)) {
			// The flag is cleared before the simulated play-button tap, so that tap does not find
			// it still set.
			PlayerActivity.clearPausedForSleepSetting(activity);
			activity.onClick(PlayerActivity.getPlayButton(activity));
		}
	}
}
