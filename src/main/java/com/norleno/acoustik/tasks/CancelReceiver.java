/*
 * Checks the action name before cancelling, so any other broadcast that reaches this receiver is
 * ignored.
 */
package com.norleno.acoustik.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cancels the task on the local CONTENT_UPDATE_CANCEL broadcast.
 */
public final class CancelReceiver extends BroadcastReceiver {
	final ContentRetrievalTask task;

	public CancelReceiver(ContentRetrievalTask task) {
		this.task = task;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// Putting the constant first means an intent with a null action is ignored instead of
		// throwing.
		if (ContentRetrievalTask.CONTENT_UPDATE_CANCEL.equals(intent.getAction())) {
			task.cancel();
		}
	}
};
