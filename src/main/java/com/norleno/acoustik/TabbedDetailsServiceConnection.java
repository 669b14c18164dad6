package com.norleno.acoustik;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norleno.acoustik.audio.PlaybackService.PlaybackBinder;

/**
 * Connects TabbedContentDetailsActivity to PlaybackService by storing the service reference and a
 * bound flag on the activity. It then takes a now-playing snapshot from the service.
 */
public final class TabbedDetailsServiceConnection implements ServiceConnection {
	final TabbedContentDetailsActivity activity;

	public TabbedDetailsServiceConnection(TabbedContentDetailsActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// This cast assumes the service hands back its PlaybackBinder, so it runs in the same
		// process.
		final PlaybackBinder binder = (PlaybackBinder) service;
		TabbedContentDetailsActivity.setPlaybackService(activity,
				binder.getService());
		TabbedContentDetailsActivity.setBound(activity, true);

		// The setters run before this call because the service is fetched back from the activity.
		TabbedContentDetailsActivity.setNowPlaying(activity,
				TabbedContentDetailsActivity.getPlaybackService(activity)
						.nowPlaying());
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// A disconnect clears only the bound flag. The stored service and now-playing values
		// remain.
		TabbedContentDetailsActivity.setBound(activity, false);
	}
}
