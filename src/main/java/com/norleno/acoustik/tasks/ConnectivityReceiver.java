/*
 * Each real connectivity change refreshes the service's cached network info from its connectivity
 * manager, then chooses between restarting and stopping downloads. The choice rests on that fresh
 * value, not on anything carried in the intent.
 */
package com.norleno.acoustik.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On CONNECTIVITY_ACTION, restarts the current downloads when a network is connected and stops
 * them all otherwise. The sticky broadcast replayed at registration (in the service's onCreate,
 * before onStartCommand sets the connectivity manager) is not a change and is skipped.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
	final AudioDownloadService service;

	public ConnectivityReceiver(AudioDownloadService service) {
		this.service = service;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !isInitialStickyBroadcast()) {
			// The new value is stored on the service through setNetworkInfo before any action, and
			// the check below tests what that call returns.
			final NetworkInfo networkInfo = AudioDownloadService.setNetworkInfo(service,
					AudioDownloadService.getConnectivityManager(service).getActiveNetworkInfo());
			// A null result means no active network and counts as disconnected, so losing every
			// network stops all downloads.
			if (networkInfo != null && networkInfo.isConnected()) {
				AudioDownloadService.restartDownloads(service);
			} else {
				AudioDownloadService.stopAllDownloads(service);
			}
		}
	}
}
