package com.norleno.acoustik.audio;

/**
 * Runnable that makes the service check its sleep timer each time it runs.
 */
public final class SleepTimerRunnable implements Runnable {
	final PlaybackService service;

	public SleepTimerRunnable(PlaybackService service) {
		this.service = service;

	}

	@Override
	public final void run() {
		service.checkSleepTimer();
	}
}
