package com.norleno.acoustik.audio;

import android.media.MediaPlayer;

/**
 * Creates the service's MediaPlayer and registers the service for all five of its callbacks.
 */
public final class MediaPlayerInitRunnable implements Runnable {
	final PlaybackService service;

	public MediaPlayerInitRunnable(PlaybackService service) {
		this.service = service;

	}

	@Override
	public final void run() {
		PlaybackService.setPlayer(service, new MediaPlayer());
		PlaybackService.getMediaPlayer(service).setOnCompletionListener(service);
		PlaybackService.getMediaPlayer(service).setOnErrorListener(service);
		PlaybackService.getMediaPlayer(service).setOnInfoListener(service);
		PlaybackService.getMediaPlayer(service).setOnPreparedListener(service);
		PlaybackService.getMediaPlayer(service).setOnSeekCompleteListener(service);
		// The latch is counted down last, so a thread waiting on it sees a player with every
		// listener already attached.
		PlaybackService.getLatch(service).countDown();
	}
}
