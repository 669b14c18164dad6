package com.norleno.acoustik;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norleno.acoustik.audio.PlaybackService.PlaybackBinder;

/**
 * Binds SettingsActivity to PlaybackService and copies the service reference, a bound flag and the
 * current now-playing item into the activity.
 */
public final class SettingsServiceConnection implements ServiceConnection {
	final SettingsActivity activity;

	public SettingsServiceConnection(SettingsActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// The cast succeeds only when the service returns a PlaybackBinder, which means it runs in
		// the same process.
		final PlaybackBinder binder = (PlaybackBinder) service;
		SettingsActivity.setPlaybackService(activity, binder.getService());
		SettingsActivity.setBound(activity, true);

		// Now-playing is read once, at connect time, and is not refreshed by this connection
		// afterwards.
		SettingsActivity.setNowPlaying(activity, SettingsActivity
				.getPlaybackService(activity).nowPlaying());
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the bound flag is cleared here, so the stored service reference is left as it was.
		SettingsActivity.setBound(activity, false);
	}
}
