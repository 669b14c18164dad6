package com.norleno.acoustik;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.norleno.acoustik.audio.PlaybackService.PlaybackBinder;

/** Callbacks for binding to the PlaybackService */
public final class TabbedListServiceConnection implements ServiceConnection {
	/**
	 * Activity whose service reference, bound flag, now-playing item and now-playing bar are
	 * updated by these callbacks.
	 */
	final TabbedContentListActivity activity;

	public TabbedListServiceConnection(TabbedContentListActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// Bound to PlaybackService, cast the IBinder and get the service
		// instance
		final PlaybackBinder binder = (PlaybackBinder) service;
		TabbedContentListActivity.setPlaybackService(activity,
				binder.getService());
		TabbedContentListActivity.setServiceBound(activity, true);

		// The service must already be stored, because it is read back through the activity on this
		// line.
		TabbedContentListActivity.setNowPlaying(activity,
				TabbedContentListActivity.getPlaybackService(activity)
						.nowPlaying());

		// If something is playing, the bar is updated. If nothing is playing, the bar is hidden,
		// but only when it is currently shown.
		if (TabbedContentListActivity.getNowPlaying(activity) != null) {

			TabbedContentListActivity.updateNowPlayingBar(activity);
		} else if (TabbedContentListActivity.getNowPlayingBar(activity)
				.isShown()) {
			TabbedContentListActivity.getNowPlayingBar(activity)
					.setVisibility(View.GONE);
		}

	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the bound flag changes. The now-playing bar keeps whatever state it had.
		TabbedContentListActivity.setServiceBound(activity, false);
	}
};
