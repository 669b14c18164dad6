package com.norleno.acoustik.audio;

/**
 * Runnable that refreshes the player's progress display when it is posted.
 */
public final class ProgressUpdateRunnable implements Runnable {
	final PlayerActivity activity;

	public ProgressUpdateRunnable(PlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void run() {
		activity.updateProgressDisplay();
	}
};
