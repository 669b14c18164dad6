/*
 * Ignores the intent's contents and calls finish on the activity it was built with, so every
 * broadcast it is registered for closes the player screen.
 */
package com.norleno.acoustik.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the player when PlaybackService announces that it is gone (local CLOSE broadcast).
 */
public final class CloseBroadcastReceiver extends BroadcastReceiver {
	final PlayerActivity activity;

	public CloseBroadcastReceiver(PlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		activity.finish();
	}
}
