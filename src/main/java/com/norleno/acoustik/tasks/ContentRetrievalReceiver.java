/*
 * Turns each broadcast into a GET_LIST start request for ContentRetrievalService. It does no work
 * itself and ignores the incoming intent.
 */
package com.norleno.acoustik.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the repeating alarm set in Acoustik.onCreate: asks ContentRetrievalService for the
 * content list, which syncs it unless a sync is already running.
 */
public class ContentRetrievalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An explicit intent, so only ContentRetrievalService receives it.
		Intent serviceIntent = new Intent(context, ContentRetrievalService.class);
		serviceIntent.setAction(ContentRetrievalService.GET_LIST);
		context.startService(serviceIntent);
	}
}
