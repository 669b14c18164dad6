package com.norleno.acoustik.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

/**
 * Pauses PlaybackService when a broadcast arrives and no wired headset is reported after a short
 * delay.
 */
public final class HeadsetUnplugReceiver extends BroadcastReceiver {
	final PlaybackService service;

	public HeadsetUnplugReceiver(PlaybackService service) {
		this.service = service;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		final AudioManager am = (AudioManager) context.getApplicationContext()
				.getSystemService(PlaybackService.AUDIO_SERVICE);

		// short delay before checking the headset state
		try {
			// The wait gives the audio system time to update the headset state before it is read.
			// It blocks whichever thread runs onReceive.
			Thread.sleep(210);
		} catch (final InterruptedException e) {
			Log.e("PlaybackService", e.getMessage());
		} catch (final Exception e) {
			Log.e("PlaybackService", e.getMessage());
		}
		if (am.isWiredHeadsetOn() != true) {
			if (!service.isPaused()) {
				// The user-pause flag is raised only around pausePlayback, so that call treats the
				// pause as user-initiated. It is then reset to false.
				PlaybackService.setPausedByUser(service, true);
				PlaybackService.pausePlayback(service);
				PlaybackService.setPausedByUser(service, false);

			}

		}

	}
};
