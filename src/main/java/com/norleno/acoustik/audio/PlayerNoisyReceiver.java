package com.norleno.acoustik.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.norleno.acoustik.R;

/**
 * Reacts to a broadcast for PlayerActivity. After a 50 ms pause it checks the headset. If no wired
 * headset is on, the activity thinks it is playing and music is active, it switches the button to
 * the play image and resets the playing state. It then asks PlaybackService to create a bookmark
 * marked as the last location.
 */
public final class PlayerNoisyReceiver extends BroadcastReceiver {
	final PlayerActivity activity;

	public PlayerNoisyReceiver(PlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		// The AudioManager is stored on the activity on every broadcast, and the checks below read
		// it back from there.
		PlayerActivity.setAudioManager(activity, (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE));
		// short delay before checking the headset state
		try {
			Thread.sleep(50);
		} catch (final InterruptedException e) {
			Log.e("PlayerActivity", e.getMessage());
		} catch (final Exception e) {
			Log.e("PlayerActivity", e.getMessage());
		}
		// All three conditions must hold. For example, if the activity is not in its playing
		// state, nothing changes and no bookmark is requested.
		if (PlayerActivity.getAudioManager(activity).isWiredHeadsetOn() != true
				&& PlayerActivity.isPlayingState(activity)
				&& PlayerActivity.getAudioManager(activity).isMusicActive()) {

			PlayerActivity.getPlayButton(activity).setImageResource(
					R.drawable.player_play_button_background);

			PlayerActivity.resetPlayingState(activity);
			final Intent bookmarkIntent = new Intent(
					PlayerActivity.getInstance(activity), PlaybackService.class);
			bookmarkIntent.setAction("com.norleno.acoustik.CREATE_BOOKMARK");
			// This extra makes the bookmark request record the last location.
			bookmarkIntent.putExtra("com.norleno.acoustik.IS_LAST_LOCATION", true);
			PlayerActivity.getInstance(activity)
					.startService(bookmarkIntent);

		}

	}
};
