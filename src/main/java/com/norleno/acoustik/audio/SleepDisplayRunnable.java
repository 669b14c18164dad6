package com.norleno.acoustik.audio;

/**
 * Runnable that refreshes PlayerActivity's sleep timer display.
 */
public final class SleepDisplayRunnable implements Runnable {
	final PlayerActivity activity;

	public SleepDisplayRunnable(PlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void run() {
		activity.updateSleepDisplay();
	}
};
