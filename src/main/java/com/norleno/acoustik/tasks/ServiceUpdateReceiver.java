/*
 * Removes the fixed key "0" from the service's static tasksRunning whenever any broadcast arrives,
 * since the action is never checked.
 */
package com.norleno.acoustik.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Clears the service's task entry on CONTENT_UPDATE_COMPLETE, so the next GET_CONTENT_LIST starts
 * a new task. ContentRetrievalTask.onPostExecute clears it too, for endings without that broadcast.
 */
public final class ServiceUpdateReceiver extends BroadcastReceiver {
	final ContentRetrievalService service;

	public ServiceUpdateReceiver(ContentRetrievalService service) {
		this.service = service;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The literal "0" must match the key under which the running task is recorded. If they
		// differ, the entry stays and the next request finds a task still listed.
		ContentRetrievalService.tasksRunning.remove("0");
	}
};
