/*
 * Sets the player's play/pause button back to the play image and then clears the activity's
 * playing state, both through PlayerActivity's static accessors. The intent's contents are never
 * read.
 */
package com.norleno.acoustik.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norleno.acoustik.R;

/**
 * On the local PLAYBACK_COMPLETE broadcast, puts the player back in its stopped state.
 */
public final class PlaybackCompleteReceiver extends BroadcastReceiver {
	final PlayerActivity activity;

	public PlaybackCompleteReceiver(PlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		PlayerActivity.getPlayButton(activity).setImageResource(
				R.drawable.playerctrl_play);
		PlayerActivity.resetPlayingState(activity);
	}
}
