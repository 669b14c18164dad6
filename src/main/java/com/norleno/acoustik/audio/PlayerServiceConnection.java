package com.norleno.acoustik.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norleno.acoustik.audio.PlaybackService.PlaybackBinder;

/**
 * Gives PlayerActivity the PlaybackService instance and bound flag once binding completes.
 */
public final class PlayerServiceConnection implements ServiceConnection {
	final PlayerActivity activity;

	public PlayerServiceConnection(PlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// The cast expects the service's own PlaybackBinder.
		final PlaybackBinder binder = (PlaybackBinder) service;
		PlayerActivity.setPlaybackService(activity,
				binder.getService());
		PlayerActivity.setServiceBound(activity, true);

	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// A disconnect clears only the bound flag, leaving the stored service reference unchanged.
		PlayerActivity.setServiceBound(activity, false);
	}
};
