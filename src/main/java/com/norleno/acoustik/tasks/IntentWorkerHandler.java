/*
 * Messages posted here are handled one at a time, in queue order, on the looper's thread, so
 * intent handling never runs on the thread that sent the message.
 */
package com.norleno.acoustik.tasks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs onHandleIntent on the given looper's thread. Every message must carry an Intent in obj.
 */
public final class IntentWorkerHandler extends Handler {
	final AudioDownloadService service;

	public IntentWorkerHandler(AudioDownloadService service, Looper looper) {
		super(looper);
		this.service = service;

	}

	@Override
	public final void handleMessage(final Message msg) {
		service.onHandleIntent((Intent) msg.obj);
	}
}
